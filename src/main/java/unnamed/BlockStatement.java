/*
 * A group statement that emits each child line segment in order. It then reports its flag, item
 * list, boundary cells and index to the listener in a single block update.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class BlockStatement extends Statement implements NodeGroup {
	private boolean flag;
	private List<Cell> items;
	private Cell firstSpan;
	private Cell secondSpan;
	private int index;
	private List<LineSegment> children;
	
	public BlockStatement(boolean flag, List<Cell> items, Cell start, Cell firstSpan, int index, Cell secondSpan, List<LineSegment> children, Cell end) {
		super(start, end);
		this.flag = flag;
		this.items = items;
		this.firstSpan = firstSpan;
		this.index = index;
		this.secondSpan = secondSpan;
		this.children = children;
	}
	
	@Override
	public void visitContents(RangeListener listener) {
		for (LineSegment segment : children) {
			segment.emit(listener);
		}
		// Children are emitted before the update, so the listener sees nested content first. The
		// item list is wrapped read-only before it is handed over.
		listener.applyBlockUpdate(flag, Collections.unmodifiableList(items), getStart(), firstSpan, index, secondSpan, getEnd());
	}
}
