/*
 * After setting parser flags, a next token of kind 300 is consumed and the argument list that
 * follows builds an InvokeNode. Any other next token leaves the rest to parseNewTail.
 */
package unnamed;

import java.util.List;

class NewPrimaryRule extends PrimaryRule {
	NewPrimaryRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Cell span,
			final ParseMode mode, final boolean flag) throws ParseException {
		parser.setFlags(false, true);

		if (parser.peekToken(0).kind == 300) {
			parser.nextToken();

			// Peeked before parseArguments, so the node records the token where the argument list
			// starts.
			final TokenSpan t = parser.peekToken(0);
			final List args = parser.parseArguments();
			return new InvokeNode(span, null, null, null,
					null, null, t, args, parser.context);
		} else {
			return ClassAnalyzer.parseNewTail(parser, span, null, null);
		}
	}
}
