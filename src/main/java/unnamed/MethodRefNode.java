/*
 * A method reference node: an optional target expression, a type and a method name, spanning from
 * start to the name; emit walks only into the target.
 */
package unnamed;

public class MethodRefNode extends ExprNode {
	private ExprNode target;
	private Cell type;
	private TokenSpan name;

	public MethodRefNode(Cell start, ExprNode target, Cell type, TokenSpan name) {
		super(start, name);
		this.target = target;
		this.type = type;
		this.name = name;
	}
	public ExprNode getTarget() {
		return target;
	}
	public Cell getType() {
		return type;
	}
	public TokenSpan getName() {
		return name;
	}
	@Override
	public void emit(RangeListener listener) {
		if (target != null) {
			target.emit(listener);
		}
	}
}
