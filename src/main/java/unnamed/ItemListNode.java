/*
 * Node for a list of statements spanning from the start cell's start index to the end cell's end
 * index.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ItemListNode implements RefNode {
	private Cell start;
	private List<Statement> items;
	private Cell end;

	public ItemListNode(Cell start, List<Statement> items, Cell end) {
		this.start = start;
		this.items = items;
		this.end = end;
	}
	public List<Statement> getItems() {
		return Collections.unmodifiableList(items);
	}
	@Override
	public int getStartIndex() {
		return start.getStartIndex();
	}
	@Override
	public Cell getStart() {
		return start;
	}
	@Override
	public int getEndIndex() {
		return end.getEndIndex();
	}
	@Override
	public Cell getEnd() {
		return end;
	}
	@Override
	public void emit(RangeListener listener) {
		// Only the items emit, in list order; the node adds no range of its own.
		for (Statement item : items) {
			item.emit(listener);
		}
	}
}
