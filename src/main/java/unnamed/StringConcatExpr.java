/*
 * String-concatenation node. It reuses BinaryOperationExpr's evaluation with the assignment flag
 * off and no left span. Its result type is always looked up from a constant built at class load,
 * whatever the operand types are.
 */
package unnamed;

import com.sun.jdi.Type;

public final class StringConcatExpr extends BinaryOperationExpr {
    StringConcatExpr (
            EvalContext context,
            AbstractExpression left,
            AbstractExpression right,
            String operator,
            Span2 span) {
        super(context, left, null, right, operator, span, false);
    }

    @Override
    public Type combineTypes(Type leftType, Type rightType) {
        // Runs inside the superclass constructor, after context has been assigned, so the lookup
        // happens once per node.
        return context.lookupType(typeKey);
    }

    private static final String typeKey;
    static {
        // Computed once when the class loads by passing decodeChars' output through decodeString
        // with key 59.
        typeKey = decodeString(59, decodeChars(""));
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String s) {
        // Only a one-character input gets this extra XOR on its single character; any other length
        // is returned unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask is chosen by position modulo 7
     * (positions 0 and 6 share a mask value). The resulting string is interned, so repeated class
     * loads yield the same instance.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
