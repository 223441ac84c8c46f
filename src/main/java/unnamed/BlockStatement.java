package unnamed;

import java.util.Collections;
import java.util.List;

public class BlockStatement extends Statement implements NodeGroup {
	private boolean flag;
	private List<Span3> items;
	private Span3 firstSpan;
	private Span3 secondSpan;
	private int index;
	private List<LineSegment> children;
	
	public BlockStatement(boolean flag, List<Span3> items, Span3 start, Span3 firstSpan, int index, Span3 secondSpan, List<LineSegment> children, Span3 end) {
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
		listener.applyBlockUpdate(flag, Collections.unmodifiableList(items), getStart(), firstSpan, index, secondSpan, getEnd());
	}
}
