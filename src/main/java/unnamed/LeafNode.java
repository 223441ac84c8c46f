package unnamed;

public class LeafNode extends ExprNode {
	
	public LeafNode(Span3 span) {
		super(span, span);
	}
	
	@Override
	public void emit(RangeListener listener) {
	}
}
