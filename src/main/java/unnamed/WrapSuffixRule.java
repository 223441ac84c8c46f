/*
 * Suffix rule that reads no further tokens and wraps the left operand and its token in a
 * PrefixedNode.
 */
package unnamed;

class WrapSuffixRule extends DepthExpression {
	WrapSuffixRule(final int depth, final boolean exclusive) {
		super(depth, exclusive, false);
	}

	public ExprNode evaluate(final ClassAnalyzer parser, final ExprNode left,
			final TokenSpan token, final ParseMode mode, final boolean flag) {
		return new PrefixedNode(left, token);
	}
}
