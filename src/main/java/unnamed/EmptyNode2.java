/*
 * An expression node whose start and end are the same cell and which emits nothing.
 */
package unnamed;

public class EmptyNode2 extends ExprNode {
	
	public EmptyNode2(Cell span) {
		super(span, span);
	}
	
	@Override
	public void emit(RangeListener listener) {
	}
}
