/*
 * Primary rule enabled for ClassAnalyzer.modes that passes the start span twice to
 * ClassAnalyzer.parseName.
 */
package unnamed;

class NamePrimaryRule extends PrimaryRule {
	public NamePrimaryRule() {
		super(ClassAnalyzer.modes);
	}

	public ExprNode parse(final ClassAnalyzer parser, final Cell span,
			final ParseMode mode, final boolean flag) throws ParseException {
		return ClassAnalyzer.parseName(parser, span, span);
	}
}
