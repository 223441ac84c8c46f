package unnamed;

public class EmptyNode2 extends ExprNode {
	
	public EmptyNode2(Span3 span) {
		super(span, span);
	}
	
	@Override
	public void emit(RangeListener listener) {
	}
}
