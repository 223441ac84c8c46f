/*
 * A group statement holding layout children, text segments, three boundary cells, an index, a flag
 * and an item list. Visiting emits every child, then every text segment, and then hands all the
 * stored values to the listener's applyGroup.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class MethodStatement extends Statement implements NodeGroup {
	private Cell thirdSpan;
	private boolean flag;
	private List<Cell> items;
	private Cell firstSpan;
	private int index;
	private Cell secondSpan;
	private List<LayoutNode> children;
	/**
	 * Its own copy of the end cell: setEnd on the base class changes getEnd but not this field,
	 * and this field is what applyGroup receives.
	 */
	private Cell end;
	private List<TextSegment> segments;
	
	public MethodStatement(boolean flag, List<Cell> items, Cell start, Cell firstSpan, int index,
			Cell secondSpan, List<LayoutNode> children, Cell thirdSpan, List<TextSegment> segments, Cell end) {
		super(start, end);
		this.flag = flag;
		this.firstSpan = firstSpan;
		this.index = index;
		this.secondSpan = secondSpan;
		this.children = children;
		this.thirdSpan = thirdSpan;
		this.segments = segments;
		this.end = end;
		this.items = items;
	}
	
	@Override
	public void visitContents(RangeListener listener) {
		for (LayoutNode child : children) {
			child.emit(listener);
		}
		for (TextSegment segment : segments) {
			segment.emit(listener);
		}
		listener.applyGroup(flag, Collections.unmodifiableList(items), getStart(), firstSpan, index, secondSpan, thirdSpan, end);
	}
}
