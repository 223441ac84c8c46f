/*
 * Primary rule that delegates to ClassAnalyzer.parseClassLiteral with the parser and start span,
 * ignoring mode and flag.
 */
package unnamed;

class ClassLiteralRule extends PrimaryRule {
	ClassLiteralRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Cell span,
			final ParseMode mode, final boolean flag) throws ParseException {
		return ClassAnalyzer.parseClassLiteral(parser, span);
	}
}
