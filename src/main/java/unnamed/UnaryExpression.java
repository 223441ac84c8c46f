/*
 * Evaluates boolean negation: the operand is unboxed to a BooleanValue, its flag is flipped, and
 * that value is returned. The result type is looked up at construction by a name that is computed
 * once when the class loads.
 */
package unnamed;

public final class UnaryExpression extends AbstractExpression {

    private AbstractExpression operand;
    final EvalContext evalContext;
    private static final String RESULT_TYPE_NAME;

    private UnaryExpression(EvalContext context, AbstractExpression operand, Span2 span) {
        this.evalContext = context;
        super(span);
        this.operand = operand;
        this.setType(context.typeForName(RESULT_TYPE_NAME));
        // The type is known without evaluating the operand, so the node is marked ready at
        // construction.
        this.setReady(true);
    }

    @Override
    public TypedValue compute() throws EvalException {
        BooleanValue value = (BooleanValue) this.evalContext.unbox(this.operand.getValue());
        // toggle changes the value object in place, and that same object is returned rather than a
        // new one.
        value.toggle();
        return value;
    }

    @Override
    public boolean computeCacheable() {
        // Cacheability follows the operand, since the result depends on nothing else.
        return this.operand.isCacheable();
    }

    UnaryExpression(EvalContext context, AbstractExpression operand, Span2 span, EvaluatorFactory factory) {
        this(context, operand, span);
    }

    // Decodes an obfuscated string constant.
    private static String decode(int seed, char[] chars) {
        int length = chars.length;
        int position = 0;

        // The seed stays the same for every character and the mask cycles with position % 7, so
        // positions 0 and 6 both use 62.
        for (int key = seed; length > position; ++position) {
            int step = position % 7;
            char current = chars[position];
            int mask;
            switch (step) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 62;
            }

            chars[position] = (char) (current ^ key ^ mask);
        }

        return (new String(chars)).intern();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 62);
        }

        return chars;
    }

    static {
        int seed = 43;
        char[] chars = toChars("");
        RESULT_TYPE_NAME = decode(seed, chars);
    }
}
