/*
 * Wraps a mutable boolean as an evaluator value whose JDI type is looked up per instance by a name
 * decoded once at class load. mirror() turns the current flag into a target-VM value each time it
 * is called, and describe() and toString() both render it as true or false.
 */
package unnamed;

import com.sun.jdi.Value;

public class BooleanValue extends ObjectValueBase {
    private boolean flag;
    final EvalContext context;
    private static final String TYPE_NAME = decode(124, toChars(""));

    /**
     * Constructor.
     *
     * @param context the evaluation context
     * @param flag    the boolean flag
     */
    public BooleanValue(EvalContext context, boolean flag) {
        super(context, context.findType(TYPE_NAME));
        this.context = context;
        this.flag = flag;
    }

    @Override
    public String wrapperName() {
        return "";
    }

    @Override
    public Value mirror() {
        // A new mirror is made from the current flag on every call, so after toggle() the
        // inherited equals and hashCode, which both go through mirror(), give different results.
        return context.vm.mirrorOf(flag);
    }

    static boolean getFlag(BooleanValue value) {
        return value.flag;
    }

    /**
     * Toggle the boolean value.
     */
    public void toggle() {
        flag = !flag;
    }

    @Override
    public String describe() {
        return Boolean.valueOf(flag).toString();
    }

    @Override
    public String toString() {
        return String.valueOf(flag);
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 27);
        }
        return c;
    }

    private static String decode(int key, char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] = (char)(c[i] ^ key ^ switch (i % 7) {
                case 1 -> 93;
                case 2 -> 105;
                case 3 -> 73;
                case 4, 5 -> 68;
                case 0 -> 83;
                default -> 27;
            });
        }
        return new String(c).intern();
    }
}
