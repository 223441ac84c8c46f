/*
 * An expression node that starts and ends at one cell and emits nothing.
 */
package unnamed;

public class EmptyLeafNode extends ExprNode {
	public EmptyLeafNode(Cell span) {
		super(span, span);
	}
	@Override
	public void emit(RangeListener listener) {
	}
}
