/*
 * A statement with a condition expression and an optional alternative expression.
 */
package unnamed;

public class ConditionalStatement extends Statement {
	private ExprNode condition;
	private ExprNode alternative;
	
	public ConditionalStatement(Cell start, ExprNode condition, ExprNode alternative, Cell end) {
		super(start, end);
		this.condition = condition;
		this.alternative = alternative;
	}
	
	public ExprNode getAlternative() {
		return alternative;
	}
	public ExprNode getCondition() {
		return condition;
	}
	/**
	 * Emits the condition first, then the alternative only when it is present, and finally applies
	 * the statement's whole range. A null condition would throw.
	 */
	@Override
	public void visitContents(RangeListener listener) {
		condition.emit(listener);
		if (alternative != null) {
			alternative.emit(listener);
		}
		listener.applyRange(getStartIndex(), getEndIndex());
	}
}
