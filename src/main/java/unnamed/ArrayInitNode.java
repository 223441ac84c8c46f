/*
 * Syntax node for an array initializer that spans its opening and closing cells.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ArrayInitNode extends ExprNode {
	private List<ExprNode> elements;

	public ArrayInitNode(Cell open, List<ExprNode> elements, Cell close) {
		super(open, close);
		this.elements = elements;
	}
	public List<ExprNode> getElements() {
		// The returned view is read-only but still reflects the stored list.
		return Collections.unmodifiableList(elements);
	}
	@Override
	public void emit(RangeListener listener) {
		for (ExprNode element : elements) {
			element.emit(listener);
		}
	}
}
