/*
 * Expression node that stores an arrow token and a body but emits only the body.
 */
package unnamed;

public class WrapperNode extends ExprNode {
	private TokenSpan arrow;
	private ExprNode body;

	public WrapperNode(Cell start, TokenSpan arrow, ExprNode body, Cell end) {
		super(start, end);
		this.arrow = arrow;
		this.body = body;
	}
	public ExprNode getBody() {
		return body;
	}
	@Override
	public void emit(RangeListener listener) {
		body.emit(listener);
	}
}
