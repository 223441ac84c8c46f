package unnamed;

class SuperPrimaryRule extends PrimaryRule {
	private SuperPrimaryRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Span3 span,
			final ParseMode mode, final boolean flag) {
		return new VoidNode(span);
	}
}
