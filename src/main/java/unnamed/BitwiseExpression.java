/*
 * Evaluates a boolean AND, XOR or OR over two expression operands, optionally as a compound
 * assignment that writes the result back. compute reads the left side either plainly or through a
 * resolved assignment slot, unboxes both sides to booleans and combines their flags. For
 * assignments it converts and stores the value before wrapping it. The result type name is set
 * once by the static initializer when the class loads, before any constructor uses it.
 */
package unnamed;

import com.sun.jdi.Value;

public final class BitwiseExpression extends BinaryExpr2 {

    private final EvalContext evalContext;
    private static final String RESULT_TYPE_NAME;

    /**
     * For a compound assignment the result keeps the left operand's type so it can be stored back
     * into that slot; otherwise the type is looked up by RESULT_TYPE_NAME.
     */
    private BitwiseExpression(EvalContext context, AbstractExpression left, Span2 leftSpan, AbstractExpression right, String operator, Span2 span, boolean sideEffecting) {
        this.evalContext = context;
        super(left, right, operator, span, sideEffecting);
        if (sideEffecting) {
            this.setType(left.getType());
        } else {
            this.setType(context.typeForName(RESULT_TYPE_NAME));
        }

    }

    @Override
    public TypedValue compute() throws EvalException {
        ValueAssignment assignment = null;
        Object result = null;
        TypedValue leftValue;
        // resolve(true) yields the slot as well as its current value, so the left side is read
        // once and later written through the same assignment.
        if (this.isAssign) {
            assignment = ((AbstractNamedExpression) this.left).resolve(true);
            leftValue = assignment.value;
        } else {
            leftValue = this.left.getValue();
        }

        TypedValue leftOperand = leftValue;
        BooleanValue leftBoolean = (BooleanValue) this.evalContext.unbox(leftOperand);
        // Both casts expect boolean values after unboxing, and any other value fails here with a
        // ClassCastException; the left side is read before the right is evaluated.
        BooleanValue rightBoolean = (BooleanValue) this.evalContext.unbox(this.right.getValue());
        Object combined;
        // The first matching comparison picks AND, the next picks XOR, and any other operator
        // falls through to OR.
        if (this.operator.equals("")) {
            combined = new BooleanValue(this.evalContext, BooleanValue.getFlag(leftBoolean) & BooleanValue.getFlag(rightBoolean));
        } else if (this.operator.equals("")) {
            combined = new BooleanValue(this.evalContext, BooleanValue.getFlag(leftBoolean) ^ BooleanValue.getFlag(rightBoolean));
        } else {
            combined = new BooleanValue(this.evalContext, BooleanValue.getFlag(leftBoolean) | BooleanValue.getFlag(rightBoolean));
        }

        if (assignment == null) {
            return (TypedValue) combined;
        } else {
            // The combined value is converted to the declared type before its mirror is stored,
            // and that stored mirror is what gets wrapped and returned.
            Value mirror = this.evalContext.convert((TypedValue) combined, this.getType()).mirror();
            assignment.assign(mirror);
            result = this.evalContext.wrapResult(mirror, this.getType());
            return (TypedValue) result;
        }
    }

    BitwiseExpression(EvalContext context, AbstractExpression left, Span2 leftSpan, AbstractExpression right, String operator, Span2 span, boolean sideEffecting, EvaluatorFactory factory) {
        this(context, left, leftSpan, right, operator, span, sideEffecting);
    }

    // Decodes an obfuscated string constant.
    private static String decode(int seed, char[] chars) {
        int length = chars.length;
        int position = 0;

        // key holds the seed for every character, and only the mask cycles with position % 7, so
        // position 9 gives step 2 and mask 30.
        for (int key = seed; length > position; ++position) {
            int step = position % 7;
            char current = chars[position];
            int mask;
            switch (step) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 51;
            }

            chars[position] = (char) (current ^ key ^ mask);
        }

        return (new String(chars)).intern();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            // A single-character input is XORed with 51 before decode, the same value decode's
            // default case uses.
            chars[0] = (char) (chars[0] ^ 51);
        }

        return chars;
    }

    static {
        int seed = 109;
        char[] chars = toChars("");
        RESULT_TYPE_NAME = decode(seed, chars);
    }
}
