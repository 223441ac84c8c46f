package unnamed;

/**
 * Implementation of ExpressionFactory that always throws.
 */
class ThrowingResolver implements ExpressionFactory {

    /** The resolution of this resolver triggers an exception */
    ThrowingResolver(EvaluationContext ctx, String detail) {
        outer = ctx;
        this.detail = detail;
    }

    /**
     * Throws a compile exception.
     * @param exprType The expected type(s) that the code around this expression
     *    is expecting.
     * @param evalContext The EvaluationContext of the evaluation.
     * @throws CompileException is always thrown. 
     */
    @Override
    public WrappedVariable create(ExprType<?> exprType,
                                  EvaluationContext evalContext)
    throws CompileException {
        throw new CompileException(outer.createError(prefix + detail,
                                                     exprType,
                                                     false));
    }

    final EvaluationContext outer;

    private String detail;

    private static final String prefix = decode(74,
            toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
