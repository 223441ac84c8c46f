package unnamed;

class LiteralPrimaryRule extends PrimaryRule {
	public LiteralPrimaryRule() {
		super(ClassAnalyzer.modes);
	}

	public ExprNode parse(final ClassAnalyzer parser, final Span3 span,
			final ParseMode mode, final boolean flag) {
		return new EmptyLeafNode(span);
	}
}
