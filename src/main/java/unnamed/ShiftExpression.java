package unnamed;

import com.sun.jdi.Value;

public class ShiftExpression extends BinaryExpr2 {
    private final EvalContext evalContext;
    private static final String[] CONSTANTS;

    public ShiftExpression(EvalContext context, AbstractExpression left, Span2 leftSpan, AbstractExpression right, String operator, Span2 span, boolean sideEffecting) {
        this.evalContext = context;
        super(left, right, operator, span, sideEffecting);
        if (sideEffecting) {
            this.setType(left.getType());
        } else {
            this.setType(context.promoteType(left.getType()));
        }

    }

    @Override
    public TypedValue compute() throws EvalException {
        ValueAssignment assignment = null;
        Object result = null;
        TypedValue leftValue;
        if (this.isAssign) {
            assignment = ((AbstractNamedExpression) this.left).resolve(true);
            leftValue = assignment.value;
        } else {
            leftValue = this.left.getValue();
        }

        TypedValue leftOperand = leftValue;
        NumericValue leftNumber = this.evalContext.evaluateOperand(leftOperand);
        int distance = IntValue.getValue(this.evalContext.evaluateOperand(this.right.getValue()).toFloat());
        Object shifted;
        if (leftNumber instanceof IntValue) {
            int intValue = IntValue.getValue((IntValue) leftNumber);
            if (this.operator.equals(CONSTANTS[3])) {
                shifted = new IntValue(this.evalContext, intValue << distance);
            } else if (this.operator.equals(CONSTANTS[0])) {
                shifted = new IntValue(this.evalContext, intValue >> distance);
            } else {
                shifted = new IntValue(this.evalContext, intValue >>> distance);
            }
        } else {
            long longValue = LongValue.getValue((LongValue) leftNumber);
            if (this.operator.equals(CONSTANTS[1])) {
                shifted = new LongValue(this.evalContext, longValue << distance);
            } else if (this.operator.equals(CONSTANTS[2])) {
                shifted = new LongValue(this.evalContext, longValue >> distance);
            } else {
                shifted = new LongValue(this.evalContext, longValue >>> distance);
            }
        }

        if (assignment == null) {
            return (TypedValue) shifted;
        } else {
            Value mirror = this.evalContext.convert((TypedValue) shifted, this.getType()).mirror();
            assignment.assign(mirror);
            result = this.evalContext.wrapResult(mirror, this.getType());
            return (TypedValue) result;
        }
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
                    mask = 124;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 102;
            }

            chars[position] = (char) (current ^ key ^ mask);
        }

        return (new String(chars)).intern();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 102);
        }

        return chars;
    }

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int index = -1;
        while (length > 0) {
            index++;
            decoded[count++] = decode(3, toChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        // The second packed block uses another seed.
        packed = "";
        length = "".length();
        chunkLength = '\u0002';
        index = -1;
        while (length > 0) {
            index++;
            decoded[count++] = decode(99, toChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        CONSTANTS = decoded;
    }
}
