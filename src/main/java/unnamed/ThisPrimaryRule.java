package unnamed;

class ThisPrimaryRule extends PrimaryRule {
	ThisPrimaryRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Cell span,
			final ParseMode mode, final boolean flag) {
		return new NopNode(span);
	}
}
