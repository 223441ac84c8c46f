/*
 * Syntax node for a cast whose span runs from the start cell to the operand's end; emit visits
 * only the operand.
 */
package unnamed;

public class CastNode extends ExprNode {
	private ChainedToken type;
	private ExprNode operand;

	public CastNode(Cell start, ChainedToken type, ExprNode operand) {
		super(start, operand.getEnd());
		this.type = type;
		this.operand = operand;
	}
	public ChainedToken getType() {
		return type;
	}
	public ExprNode getOperand() {
		return operand;
	}
	@Override
	public void emit(RangeListener listener) {
		operand.emit(listener);
	}
}
