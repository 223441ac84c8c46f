/*
 * An expression node made of a condition and two branches, spanning from the condition's start to
 * the second branch's end.
 */
package unnamed;

public class TernaryNode extends ExprNode {
	private ExprNode condition;
	private ExprNode first;
	private ExprNode second;

	public TernaryNode(ExprNode condition, ExprNode first, ExprNode second) {
		// condition and second must not be null, since they are dereferenced here before any field
		// is set.
		super(condition.getStart(), second.getEnd());
		this.condition = condition;
		this.first = first;
		this.second = second;
	}
	public ExprNode getCondition() {
		return condition;
	}
	public ExprNode getFirst() {
		return first;
	}
	public ExprNode getSecond() {
		return second;
	}
	@Override
	public void emit(RangeListener listener) {
		// Emits in source order: the condition, then first, then second.
		condition.emit(listener);
		first.emit(listener);
		second.emit(listener);
	}
}
