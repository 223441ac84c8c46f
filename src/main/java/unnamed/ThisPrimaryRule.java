/*
 * If the next token has kind 40, the argument list is parsed and an InvokeNode is built with the
 * start span as its token. Otherwise a NopNode wraps the span.
 */
package unnamed;

class ThisPrimaryRule extends PrimaryRule {
	ThisPrimaryRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Cell span,
			final ParseMode mode, final boolean flag) throws ParseException {
		if (parser.peekToken(0).kind == 40) {
			TokenSpan open = parser.peekToken(0);
			java.util.List<ExprNode> arguments = parser.parseArguments();
			// The cast requires the span passed in to be a TokenSpan; any other Cell throws
			// ClassCastException.
			return new InvokeNode(span, null, null, null, null, (TokenSpan) span, open, arguments, parser.context);
		}
		return new NopNode(span);
	}
}
