/*
 * Evaluates an array-creation expression. When an initializer descriptor is present, the context
 * builds the array from it. Otherwise each dimension expression is evaluated, coerced to an int
 * and checked for negativity, and the sizes go to context.newArray. computeCacheable() returns
 * false, so every getValue() call builds a new array.
 */
package unnamed;

import com.sun.jdi.Type;

import java.util.List;

public final class ArrayCreationExpr extends AbstractExpression {
    private List<AbstractExpression> dimensionExprs;
    private DescriptorList initializer;
    private boolean staticFlag;
    final EvalContext context;

    ArrayCreationExpr(
            EvalContext context,
            Type type,
            List dimensionExprs,
            DescriptorList initializer,
            Span2 span,
            boolean staticFlag) {

        super(span);
        this.context = context;
        this.dimensionExprs = dimensionExprs;
        this.initializer = initializer;
        this.setType(type);
        this.setReady(true);
        this.staticFlag = staticFlag;
    }

    @Override
    public boolean computeCacheable() {
        return false;
    }

    @Override
    public TypedValue compute() throws EvalException {

        // An initializer takes precedence, and the dimension expressions are not evaluated at all
        // in that case.
        if (initializer != null) {
            return context.createFromDescriptor(this.getType(), initializer);
        }

        // All dimensions are evaluated left to right before any is checked. With sizes {3, -1},
        // both expressions run, including any side effects, and only then does the -1 raise the
        // EvalException.
        int[] dims = new int[dimensionExprs.size()];
        for (int i = 0; i < dimensionExprs.size(); i++) {
            AbstractExpression expr = dimensionExprs.get(i);
            // The cast assumes coerceValue returns an IntValue for every dimension expression.
            dims[i] = unnamed.IntValue.getValue((unnamed.IntValue) context.coerceValue(expr.getValue()));
        }

        for (int i = 0; i < dims.length; i++) {
            int dim = dims[i];
            if (dim < 0) {
                throw new unnamed.EvalException(context, context.formatMessage(errorKey, null));
            }
        }

        return context.newArray(this.getType(), dims, 0);
    }

    @Override
    public boolean isStatic() {
        return staticFlag;
    }

    /**
     * Built once when the class loads, and used as the message key passed to formatMessage for a
     * negative dimension.
     */
    private static final String errorKey;
    static {
        errorKey = decodeString(12, decodeChars(""));
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String s) {
        // Only a one-character input gets this extra XOR on its single character; any other length
        // passes through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask is chosen by the character's
     * position modulo 7. The resulting string is interned.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
