/*
 * Loop statement node: its contents emit the condition, then the body, then pass clearStyle six
 * positions taken from the statement, the condition and the body, in that order.
 */
package unnamed;

public class WhileStatement extends Statement {
	private ExprNode condition;
	private Statement body;

	public WhileStatement(Cell start, ExprNode condition, Statement body, Cell end) {
		super(start, end);
		this.condition = condition;
		this.body = body;
	}
	public ExprNode getCondition() {
		return condition;
	}
	public Statement getBody() {
		return body;
	}
	@Override
	public void visitContents(RangeListener listener) {
		condition.emit(listener);
		body.emit(listener);
		listener.clearStyle(getStartIndex(), getOriginStart(), condition.getStartIndex(), condition.getEndIndex(), body.getStartIndex(), getEndIndex());
	}
}
