/*
 * Evaluates an array's length. The operand is evaluated, a null reference raises an EvalException
 * with the context's null-array message, and otherwise the length read through ArrayUtil is
 * returned as a new IntValue. Caching is off, so each evaluation reads the array's current length.
 */
package unnamed;

import com.sun.jdi.ArrayReference;

final class ArrayLengthExpr2 extends AbstractExpression {
    private AbstractExpression operand;
    final EvalContext context;

    ArrayLengthExpr2(EvalContext context, AbstractExpression operand, Span2 span) {
        super(span);
        this.context = context;
        this.operand = operand;
        // The result type is looked up once, at construction, using a constant built when the
        // class loads.
        this.setType(context.lookupType(lengthKey));
    }

    @Override
    public boolean computeCacheable() {
        return false;
    }

    @Override
    public TypedValue compute() throws EvalException {
        // The cast assumes the operand always evaluates to an ObjectValue.
        unnamed.ObjectValue objectValue = (unnamed.ObjectValue) operand.getValue();
        if (unnamed.ObjectValue.getRef(objectValue) == null) {
            throw new unnamed.EvalException(context, context.nullArrayMessage());
        }
        // The non-null reference is cast to ArrayReference, so the operand is expected to be an
        // array.
        int length = unnamed.ArrayUtil.length((ArrayReference) unnamed.ObjectValue.getRef(objectValue));
        return new unnamed.IntValue(context, length);
    }

    /**
     * Computed once at class load from decodeChars and decodeString, and used only as the key for
     * the type lookup.
     */
    private static final String lengthKey;
    static {
        lengthKey = decodeString(24, decodeChars(""));
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String s) {
        // Only a one-character input gets this extra XOR; any other length is returned unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask is chosen by position modulo 7. The
     * resulting string is interned.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
