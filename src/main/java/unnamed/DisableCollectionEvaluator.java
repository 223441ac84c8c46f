/*
 * Evaluates the operand, resolves it through the context, toggles it as a BooleanValue2 and
 * returns that same object. The evaluator's type is looked up by a name that is built once when
 * the class loads.
 */
package unnamed;

final class DisableCollectionEvaluator extends AbstractVariable {

    private AbstractVariable operand;

    final EvaluationContext outer;

    /**
     * This static initializer runs before any constructor, so typeName is ready when findType is
     * called.
     */
    private static final String typeName = decode(29, toChars(""));

    private DisableCollectionEvaluator(EvaluationContext context,
                                       AbstractVariable operand,
                                       ExprType exprType)
    {
        super(exprType);
        this.outer = context;
        this.operand = operand;
        setType(context.findType(typeName));
        setAssignable(true);
    }


    @Override
    public TypedValue2 computeValue()
        throws EvalException2, ValueException
    {
        final TypedValue2 operandValue =
            outer.resolve(operand.getValue());
        ((BooleanValue2)operandValue).toggle();
        return operandValue;
    }

    @Override
    public boolean isConstant() throws ValueException {
        return operand.isConstantCached();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra XOR with 0x3d. Empty or longer arrays pass
        // through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 61;
                    break;
            }
            // The mask is chosen by position mod 7, so it repeats every seven characters. For
            // example, index 8 uses mask 69, and with key 29 the XOR value is 29 ^ 69 = 88.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
}
