/*
 * Evaluates string concatenation, optionally as a compound assignment. Both operands are rendered
 * with describe() in the evaluator, and the joined text is mirrored into the target VM as a
 * string. For cacheable expressions a method looked up on the result class is then invoked on that
 * string with no arguments. The result is wrapped as an object of the expression's type and, for
 * an assignment, stored through the resolved slot.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public final class StringConcatExpression extends BinaryExpr2 {

    private final EvalContext evalContext;
    private static final String[] CONSTANTS;

    private StringConcatExpression(EvalContext context, AbstractExpression left, Span2 leftSpan, AbstractExpression right, Span2 span, boolean sideEffecting) {
        this.evalContext = context;
        super(left, right, "", span, sideEffecting);
        Type leftType = left.getType();
        // When the left operand's type name matches CONSTANTS[2] the left type is kept; otherwise
        // the right operand's type is used.
        if (EvalContext.typeName(leftType).equals(CONSTANTS[2])) {
            this.setType(leftType);
        } else {
            this.setType(right.getType());
        }

    }

    @Override
    public TypedValue compute() throws EvalException {
        ValueAssignment assignment = null;
        TypedValue result = null;
        TypedValue leftValue;
        if (this.isAssign) {
            assignment = ((AbstractNamedExpression) this.left).resolve(true);
            leftValue = assignment.value;
        } else {
            leftValue = this.left.getValue();
        }

        TypedValue leftOperand = leftValue;
        // The left value is read before the right one is evaluated, and the text is built locally
        // before it is mirrored.
        String text = leftOperand.describe() + this.right.getValue().describe();
        StringReference reference = this.evalContext.vm.mirrorOf(text);
        // The extra call runs only for cacheable expressions and replaces the reference with the
        // call's result.
        if (this.isCacheable()) {
            Method method = this.evalContext.findMethod((ClassType) this.getType(), CONSTANTS[1], CONSTANTS[0]);
            reference = (StringReference) this.evalContext.invokeMethod(method, EvalContext.EMPTY_ARGS, reference, false);
        }

        TypedValue concatenated = new ObjectValue(this.evalContext, reference, this.getType());
        if (assignment == null) {
            return concatenated;
        } else {
            Value mirror = concatenated.mirror();
            assignment.assign(mirror);
            // The mirror that was stored is the one wrapped and returned.
            result = this.evalContext.wrapResult(mirror, this.getType());
            return result;
        }
    }

    StringConcatExpression(EvalContext context, AbstractExpression left, Span2 leftSpan, AbstractExpression right, Span2 span, boolean sideEffecting, EvaluatorFactory factory) {
        this(context, left, leftSpan, right, span, sideEffecting);
    }

    // Decodes an obfuscated string constant.
    private static String decode(int seed, char[] chars) {
        int length = chars.length;
        int position = 0;

        // key holds the seed for every character, while the mask cycles with position % 7, so
        // position 8 gives step 1 and mask 52.
        for (int key = seed; length > position; ++position) {
            int step = position % 7;
            char current = chars[position];
            int mask;
            switch (step) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 89;
            }

            chars[position] = (char) (current ^ key ^ mask);
        }

        return (new String(chars)).intern();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            // A single-character input is XORed with 89 before decode, matching decode's default
            // mask.
            chars[0] = (char) (chars[0] ^ 89);
        }

        return chars;
    }

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // packed holds chunks: the first is chunkLength characters long, and the character right
        // after each chunk gives the next chunk's length; each chunk is decoded into the next
        // slot.
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0014';
        int index = -1;
        while (length > 0) {
            index++;
            decoded[count++] = decode(36, toChars(packed.substring(index, index + chunkLength)));
            // The loop stops once the index reaches the end of packed, and slots it never reaches
            // keep the fill value.
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        CONSTANTS = decoded;
    }
}
