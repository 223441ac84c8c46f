/*
 * List that only passes a model and the col string on to TooltipList.
 */
package solsavo.tool;

import javax.swing.ListModel;

import unnamed.TooltipList;

public class TTList<E> extends TooltipList<E> {

	public TTList(ListModel<E> dm, String col) {
		super(dm, col);
	}

	public TTList(String col) {
		super(col);
	}

}
