/*
 * A group statement that emits each image segment in order. It then passes its flag, read-only
 * item list, start, first span, index, second span and end to the listener's setGroup.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ImportStatement extends Statement implements NodeGroup {
	private boolean flag;
	private List<Cell> items;
	private Cell firstSpan;
	private Cell secondSpan;
	private int index;
	private List<ImageSegment> segments;
	
	public ImportStatement(boolean flag, List<Cell> items, Cell start, Cell firstSpan, int index, Cell secondSpan, List<ImageSegment> segments, Cell end) {
		super(start, end);
		this.flag = flag;
		this.items = items;
		this.firstSpan = firstSpan;
		this.secondSpan = secondSpan;
		this.index = index;
		this.segments = segments;
	}
	
	@Override
	public void visitContents(RangeListener listener) {
		for (ImageSegment segment : segments) {
			segment.emit(listener);
		}
		// Every segment is emitted before the group is set, so nested content reaches the listener
		// first.
		listener.setGroup(flag, Collections.unmodifiableList(items), getStart(), firstSpan, index, secondSpan, getEnd());
	}
}
