package unnamed;

class SuperPrimaryRule extends PrimaryRule {
	SuperPrimaryRule() {
		super();
	}

	public ExprNode parse(final ClassAnalyzer parser, final Cell span,
			final ParseMode mode, final boolean flag) {
		return new VoidNode(span);
	}
}
