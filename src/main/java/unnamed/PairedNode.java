/*
 * An expression node holding a target expression and a name token over the given start and end
 * cells; emit passes the listener only into the target.
 */
package unnamed;

public class PairedNode extends ExprNode {
	private ExprNode target;
	private TokenSpan dot;
	private TokenSpan name;

	public PairedNode(Cell start, ExprNode target, TokenSpan dot, TokenSpan name, Cell end) {
		super(start, end);
		this.target = target;
		this.dot = dot;
		this.name = name;
	}
	public ExprNode getTarget() {
		return target;
	}
	public TokenSpan getName() {
		return name;
	}
	@Override
	public void emit(RangeListener listener) {
		target.emit(listener);
	}
}
