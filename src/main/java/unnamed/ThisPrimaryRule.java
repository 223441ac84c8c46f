package unnamed;

class ThisPrimaryRule extends PrimaryRule {
	private ThisPrimaryRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Span3 span,
			final ParseMode mode, final boolean flag) {
		return new NopNode(span);
	}
}
