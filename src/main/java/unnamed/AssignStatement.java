/*
 * A statement that pairs a target statement with an operator code and a value expression. Visiting
 * emits the target first and then reports every offset to the listener in one call.
 */
package unnamed;

public class AssignStatement extends Statement {
	private Statement target;
	private int operator;
	private ExprNode value;
	
	public AssignStatement(Cell start, Statement target, int operator, ExprNode value, Cell end) {
		super(start, end);
		this.target = target;
		this.operator = operator;
		this.value = value;
	}
	
	public Statement getTarget() {
		return target;
	}
	public ExprNode getValue() {
		return value;
	}
	@Override
	public void visitContents(RangeListener listener) {
		target.emit(listener);
		// The listener gets, in order: the statement's start and origin, the target's start and
		// end, the operator, the value's start and end, and the statement's end. The value
		// expression itself is never emitted.
		listener.applyBoard(getStartIndex(), getOriginStart(), target.getStartIndex(), target.getEndIndex(), operator, value.getStartIndex(), value.getEndIndex(), getEndIndex());
	}
}
