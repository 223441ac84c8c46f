/*
 * An expression node covering one cell that emits nothing when visited.
 */
package unnamed;

public class LeafNode extends ExprNode {
	
	public LeafNode(Cell span) {
		super(span, span);
	}
	
	@Override
	public void emit(RangeListener listener) {
	}
}
