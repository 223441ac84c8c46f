/*
 * An expression node covering one cell whose emit reports nothing to the listener.
 */
package unnamed;

public class VoidNode extends ExprNode {
	public VoidNode(Cell span) {
		super(span, span);
	}
	@Override
	public void emit(RangeListener listener) {
	}
}
