/*
 * Suffix rule that hands the left operand, its span and the triggering token to
 * ClassAnalyzer.parseSuffixCall, ignoring mode and flag.
 */
package unnamed;

class CallSuffixRule extends DepthExpression {
	CallSuffixRule(final int depth, final boolean exclusive) {
		super(depth, exclusive, false);
	}

	public ExprNode evaluate(final ClassAnalyzer parser, final ExprNode left,
			final TokenSpan token, final ParseMode mode, final boolean flag)
			throws ParseException {
		return ClassAnalyzer.parseSuffixCall(parser, left.getSpan(), left,
				null, token);
	}
}
