/*
 * An expression node made of an array expression and an index expression, spanning from the
 * array's start to the closing token; emit visits the array, then the index.
 */
package unnamed;

public class PairNode extends ExprNode {
	private ExprNode array;
	private ExprNode index;

	public PairNode(ExprNode array, TokenSpan open, ExprNode index, TokenSpan close) {
		super(array.getStart(), close);
		this.array = array;
		this.index = index;
	}
	public ExprNode getArray() {
		return array;
	}
	public ExprNode getIndex() {
		return index;
	}
	@Override
	public void emit(RangeListener listener) {
		array.emit(listener);
		index.emit(listener);
	}
}
