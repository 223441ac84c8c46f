/*
 * Binary node spanning from the left operand's start to the right operand's end; emit visits left
 * then right, never the operator.
 */
package unnamed;

public class ChainNode extends ExprNode {
	private ExprNode left;
	private TokenSpan operator;
	private ExprNode right;

	public ChainNode(ExprNode left, TokenSpan operator, ExprNode right) {
		super(left.getStart(), right.getEnd());
		this.left = left;
		this.operator = operator;
		this.right = right;
	}
	public ExprNode getLeft() {
		return left;
	}
	public TokenSpan getOperator() {
		return operator;
	}
	public ExprNode getRight() {
		return right;
	}
	@Override
	public void emit(RangeListener listener) {
		left.emit(listener);
		right.emit(listener);
	}
}
