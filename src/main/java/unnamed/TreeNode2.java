/*
 * An expression wrapping one value and spanning from its own start cell to the value's end; emit
 * just forwards to the value.
 */
package unnamed;

public class TreeNode2 extends ExprNode {
	private ExprNode value;

	public TreeNode2(Cell start, ExprNode value) {
		super(start, value.getEnd());
		this.value = value;
	}
	public ExprNode getValue() {
		return value;
	}
	@Override
	public void emit(RangeListener listener) {
		value.emit(listener);
	}
}
