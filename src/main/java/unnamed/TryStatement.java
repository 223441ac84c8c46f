/*
 * A group statement that emits each text segment and then merges its flag, item list, boundary
 * cells, count and index on the listener.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class TryStatement extends Statement implements NodeGroup {
	private boolean flag;
	private List<Cell> items;
	private Cell firstSpan;
	private Cell secondSpan;
	private int index;
	private int count;
	private List<TextSegment> segments;
	
	public TryStatement(boolean flag, List<Cell> items, Cell start, Cell firstSpan, int count, Cell secondSpan, int index, List<TextSegment> segments, Cell end) {
		super(start, end);
		this.flag = flag;
		this.items = items;
		this.firstSpan = firstSpan;
		this.secondSpan = secondSpan;
		this.index = index;
		this.count = count;
		this.segments = segments;
	}
	
	@Override
	public void visitContents(RangeListener listener) {
		for (TextSegment segment : segments) {
			segment.emit(listener);
		}
		// The third argument is always false here. Count and index sit on either side of the
		// second span, the same order the constructor takes them in.
		listener.applyMerge(flag, Collections.unmodifiableList(items), false, getStart(), firstSpan, count, secondSpan, index, getEnd());
	}
}
