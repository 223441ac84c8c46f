package unnamed;

public class SubtreeNode extends Statement {
	private ExprNode child;
	
	public SubtreeNode(Span3 start, ExprNode child, Span3 end) {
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
