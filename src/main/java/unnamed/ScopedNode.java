/*
 * An expression node whose range starts at a scope cell rather than at its body, while emitting
 * passes to the body.
 */
package unnamed;

public class ScopedNode extends ExprNode {
	private ExprNode body;
	private Cell scope;
	
	public ScopedNode(ExprNode body, Cell scope, Cell end) {
		super(scope, end);
		this.scope = scope;
		this.body = body;
	}
	
	public ExprNode getBody() {
		return body;
	}
	public Cell getScope() {
		return scope;
	}
	@Override
	public void emit(RangeListener listener) {
		body.emit(listener);
	}
}
