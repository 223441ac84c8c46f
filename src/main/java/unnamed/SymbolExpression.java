/*
 * Depth step for a bracketed operand. Evaluate parses an inner expression and then requires a
 * closing ']'. It joins the left operand, opening token, inner expression and closing token into a
 * PairNode. Its stored depth, exclusive flag and f are not consulted there.
 */
package unnamed;

class SymbolExpression extends DepthExpression {
    private static final String symbolKey;
    SymbolExpression(int depth, boolean excluded)
    {
        super(depth,excluded);
    }

    @Override public ExprNode evaluate(ClassAnalyzer analyzer, ExprNode expr, TokenSpan token,ParseMode mode, boolean f) throws ParseException
    {
        // The inner parse always uses depth -1 and false.
        ExprNode arrExpr = analyzer.parseExpression(-1,mode,false);
        // symbolKey, built by the static initializer at class load, is the second argument to
        // expectToken.
        TokenSpan arrIdx = analyzer.expectToken(']',symbolKey);
        return new PairNode(expr, token, arrExpr, arrIdx);
    }
static {
	symbolKey = decodeString(70, decodeChars(""));
	}
	private static char[] decodeChars(String s) {char[] c=s.toCharArray();if( c.length == 1){c[0] ^= 57;}return c;}
	// XORs each char with the key and a position-dependent constant
	private static String decodeString(int key1, char[] chars) {
		// Each char is XORed with key1 and a constant picked by its position modulo 7, then
		// interned.
		for(int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= key1 ^ (
            		((i % 7) == 1) ? 70 :
		            		(((i % 7) == 2) ? 70 :
		            		(((i % 7) == 3) ? 43 :
		            		(((i % 7) == 4) ? 83 :
		            		(((i % 7) == 5) ? 15 :
		            		(((i % 7) == 0) ? 125 : 57))))));
		return new String(chars).intern();
	}
}
