/*
 * Base for rules that build an ExprNode from a start span. A subclass may pass a set of ParseMode
 * values on to OptionSet or use the no-argument form.
 */
package unnamed;

import java.util.EnumSet;

abstract class PrimaryRule extends OptionSet {
	public PrimaryRule() {
		super();
	}

	public PrimaryRule(final EnumSet<ParseMode> modes) {
		super(modes);
	}

	abstract ExprNode parse(final ClassAnalyzer parser, final Cell span,
			final ParseMode mode, final boolean flag) throws ParseException;
}
