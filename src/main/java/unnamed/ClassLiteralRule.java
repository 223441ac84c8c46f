package unnamed;

class ClassLiteralRule extends PrimaryRule {
	private ClassLiteralRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Span3 span,
			final ParseMode mode, final boolean flag) throws ParseException {
		return ClassAnalyzer.parseClassLiteral(parser, span);
	}
}
