package unnamed;

import java.util.Collections;
import java.util.List;

public class MethodStatement extends Statement implements NodeGroup {
	private Span3 thirdSpan;
	private boolean flag;
	private List<Span3> items;
	private Span3 firstSpan;
	private int index;
	private Span3 secondSpan;
	private List<LayoutNode> children;
	private Span3 end;
	private List<TextSegment> segments;
	
	public MethodStatement(boolean flag, List<Span3> items, Span3 start, Span3 firstSpan, int index,
			Span3 secondSpan, List<LayoutNode> children, Span3 thirdSpan, List<TextSegment> segments, Span3 end) {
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
