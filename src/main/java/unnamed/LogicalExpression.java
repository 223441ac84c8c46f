package unnamed;

public final class LogicalExpression extends BinaryExpr2 {

    private final EvalContext evalContext;
    private static final String[] CONSTANTS;

    private LogicalExpression(EvalContext context, AbstractExpression left, AbstractExpression right, String operator, Span2 span) {
        this.evalContext = context;
        super(left, right, operator, span, false);
        this.setType(context.typeForName(CONSTANTS[0]));
    }

    @Override
    public TypedValue compute() throws EvalException {
        BooleanValue leftValue = (BooleanValue) this.evalContext.unbox(this.left.getValue());
        // Short-circuits on the left operand before the right one is evaluated.
        if (this.operator.equals(CONSTANTS[2])) {
            if (!BooleanValue.getFlag(leftValue)) {
                return new BooleanValue(this.evalContext, false);
            }
        } else if (this.operator.equals(CONSTANTS[1]) && BooleanValue.getFlag(leftValue)) {
            return new BooleanValue(this.evalContext, true);
        }
        BooleanValue rightValue = (BooleanValue) this.evalContext.unbox(this.right.getValue());
        return new BooleanValue(this.evalContext, BooleanValue.getFlag(rightValue));
    }

    LogicalExpression(EvalContext context, AbstractExpression left, AbstractExpression right, String operator, Span2 span, EvaluatorFactory factory) {
        this(context, left, right, operator, span);
    }

    // Decodes an obfuscated string constant.
    private static String decode(int seed, char[] chars) {
        int length = chars.length;
        int position = 0;

        for (int key = seed; length > position; ++position) {
            int step = position % 7;
            char current = chars[position];
            int mask;
            switch (step) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 75;
            }

            chars[position] = (char) (current ^ key ^ mask);
        }

        return (new String(chars)).intern();
    }

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int index = -1;
        while (length > 0) {
            index++;
            decoded[count++] = decode(65, toChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        CONSTANTS = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 75);
        }

        return chars;
    }
}
