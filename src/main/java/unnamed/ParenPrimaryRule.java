/*
 * If the next token has kind 338, it is consumed and passed to parseSuffixCall. Otherwise tokens
 * of kinds 46 and 266 are required and wrapped, with a ChainedToken, in a SpannedNode.
 */
package unnamed;

class ParenPrimaryRule extends PrimaryRule {
	ParenPrimaryRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Cell span,
			final ParseMode mode, final boolean flag) throws ParseException {
		// Position and context are captured before any token is read, so the ChainedToken records
		// the parser's state at this rule's start.
		final int position = parser.currentPosition();
		final TokenSpan previous = parser.context;

		if (parser.peekToken(0).kind == 338) {
			return ClassAnalyzer.parseSuffixCall(parser, span, null, span,
					parser.nextToken());
		} else {
			final TokenSpan lparen = ClassAnalyzer.expectToken(parser, 46,
					new int[] { 338 });
			final TokenSpan rparen = ClassAnalyzer
					.expectToken(parser, 266, new int[0]);
			final ChainedToken chained = new ChainedToken(span, span, position, previous);

			return new SpannedNode(span, chained, lparen, rparen);
		}
	}
}
