/*
 * A statement wrapping an optional expression, which is emitted and then classified for a toggle.
 */
package unnamed;

public class ExpressionStatement extends Statement {
	private ExprNode expression;
	
	public ExpressionStatement(Cell start, ExprNode expression, Cell end) {
		super(start, end);
		this.expression = expression;
	}
	
	public ExprNode getExpression() {
		return expression;
	}
	@Override
	public void visitContents(RangeListener listener) {
		if (expression != null) {
			expression.emit(listener);
		}
		// The toggle is true for case and loop expressions, and for a list expression whose head
		// was marked as a case subtype. A null expression gives false, but the toggle is still
		// applied.
		boolean headSubtype = false;
		if (expression instanceof CaseNode || expression instanceof LoopNode) {
			headSubtype = true;
		} else if (expression instanceof ListNode2) {
			headSubtype = ((ListNode2)expression).isHeadSubtype();
		}
		listener.applyToggle(getStartIndex(), getEndIndex(), headSubtype);
	}
}
