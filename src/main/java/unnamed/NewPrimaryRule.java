package unnamed;

import java.util.List;

class NewPrimaryRule extends PrimaryRule {
	private NewPrimaryRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Span3 span,
			final ParseMode mode, final boolean flag) throws ParseException {
		parser.setFlags(false, true);

		if (parser.peekToken(0).column == 300) {
			parser.nextToken();

			final TokenSpan t = parser.peekToken(0);
			final List args = parser.readItems();
			return new InvokeNode(span, null, null, null,
					null, null, t, args, parser.lastToken);
		} else {
			return ClassAnalyzer.parseNewTail(parser, span, null, null);
		}
	}
}
