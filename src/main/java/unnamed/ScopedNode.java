package unnamed;

public class ScopedNode extends ExprNode {
	private ExprNode body;
	private Span3 scope;
	
	public ScopedNode(ExprNode body, Span3 scope, Span3 end) {
		super(scope, end);
		this.scope = scope;
		this.body = body;
	}
	
	public ExprNode getBody() {
		return body;
	}
	public Span3 getScope() {
		return scope;
	}
	@Override
	public void emit(RangeListener listener) {
		body.emit(listener);
	}
}
