/*
 * Primary rule enabled for ClassAnalyzer.modes; it reads no further tokens and returns an
 * EmptyLeafNode for the start span.
 */
package unnamed;

class LiteralPrimaryRule extends PrimaryRule {
	public LiteralPrimaryRule() {
		super(ClassAnalyzer.modes);
	}

	public ExprNode parse(final ClassAnalyzer parser, final Cell span,
			final ParseMode mode, final boolean flag) {
		return new EmptyLeafNode(span);
	}
}
