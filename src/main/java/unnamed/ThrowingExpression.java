/*
 * An expression whose evaluation always fails: compute throws an EvalException carrying a fixed
 * message that the static initializer sets once.
 */
package unnamed;

public class ThrowingExpression extends AbstractExpression {

    final EvalContext evalContext;
    private static final String MESSAGE;

    protected ThrowingExpression(EvalContext context, Span2 span) {
        this.evalContext = context;
        super(span);
    }

    @Override
    public TypedValue compute() throws EvalException {
        throw new EvalException(this.evalContext, MESSAGE);
    }

    @Override
    public boolean computeCacheable() {
        // Reported as cacheable because compute reads no state and has the same outcome every
        // time.
        return true;
    }

    // Decodes an obfuscated string constant.
    private static String decode(int seed, char[] chars) {
        int length = chars.length;
        int position = 0;

        // Each character is XORed with the fixed seed and a mask that repeats every seven
        // positions; position 7, for example, reuses the mask of position 0.
        for (int key = seed; length > position; ++position) {
            int step = position % 7;
            char current = chars[position];
            int mask;
            switch (step) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 21;
            }

            chars[position] = (char) (current ^ key ^ mask);
        }

        return (new String(chars)).intern();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        // A single-character input gets an extra XOR with 21 before decoding.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 21);
        }

        return chars;
    }

    static {
        int seed = 15;
        char[] chars = toChars("");
        MESSAGE = decode(seed, chars);
    }
}
