/*
 * An expression node holding a target, a type token and a binding between its start and end cells;
 * emit passes on only the target, not the type or binding.
 */
package unnamed;

public class TypedBindingNode extends ExprNode {
	private ExprNode target;
	private ChainedToken type;
	private ValueElement binding;

	public TypedBindingNode(Cell start, ExprNode target, ChainedToken type, Cell end, ValueElement binding) {
		super(start, end);
		this.target = target;
		this.type = type;
		this.binding = binding;
	}
	public ExprNode getTarget() {
		return target;
	}
	public ChainedToken getType() {
		return type;
	}
	public ValueElement getBinding() {
		return binding;
	}
	@Override
	public void emit(RangeListener listener) {
		target.emit(listener);
	}
}
