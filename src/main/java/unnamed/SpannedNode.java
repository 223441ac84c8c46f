/*
 * An expression node that keeps a ChainedToken type and emits nothing to range listeners.
 */
package unnamed;

public class SpannedNode extends ExprNode {
	private ChainedToken type;

	public SpannedNode(Cell start, ChainedToken type, TokenSpan dot, TokenSpan end) {
		super(start, end);
		this.type = type;
	}
	public ChainedToken getType() {
		return type;
	}
	@Override
	public void emit(RangeListener listener) {
	}
}
