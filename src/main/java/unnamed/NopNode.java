/*
 * An empty expression node over a single token that emits nothing.
 */
package unnamed;

public class NopNode extends ExprNode {
	public NopNode(Cell span) {
		super(span, span);
	}
	@Override
	public void emit(RangeListener listener) {
	}
}
