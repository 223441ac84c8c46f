/*
 * A statement holding a child expression that is never emitted; visiting only sets the position
 * over its own range.
 */
package unnamed;

public class SubtreeNode extends Statement {
	private ExprNode child;
	
	public SubtreeNode(Cell start, ExprNode child, Cell end) {
		super(start, end);
		this.child = child;
	}
	public ExprNode getChild() {
		return child;
	}
	@Override
	public void visitContents(RangeListener listener) {
		listener.setPosition(getStartIndex(), getEndIndex());
	}
}
