/*
 * An abstract expression node with a head and a list of items. It emits the head first and then
 * each item in order.
 */
package unnamed;

import java.util.List;

public abstract class ListNode2 extends ExprNode {
	private ExprNode head;
	private List<ExprNode> items;
	private boolean headIsSubtype;
	
	public ListNode2(Cell start, ExprNode head, List<ExprNode> items, Cell end, boolean subtypeFlag) {
		super(start, end);
		this.head = head;
		this.items = items;
		// True only when the flag is passed and the head is a case node; a null head gives false.
		headIsSubtype = subtypeFlag && this.head instanceof CaseNode;
	}
	public boolean isHeadSubtype() {
		return headIsSubtype;
	}
	
	@Override
	public void emit(RangeListener listener) {
		head.emit(listener);
		for (ExprNode item : items) {
			item.emit(listener);
		}
	}
}
