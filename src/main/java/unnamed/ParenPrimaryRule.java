package unnamed;

class ParenPrimaryRule extends PrimaryRule {
	private ParenPrimaryRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Span3 span,
			final ParseMode mode, final boolean flag) throws ParseException {
		final int position = parser.currentPosition();
		final TokenSpan previous = parser.lastToken;

		if (parser.peekToken(0).column == 338) {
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
