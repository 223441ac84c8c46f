package unnamed;

import java.util.Collections;
import java.util.List;

public class TryStatement extends Statement implements NodeGroup {
	private boolean flag;
	private List<Span3> items;
	private Span3 firstSpan;
	private Span3 secondSpan;
	private int index;
	private int count;
	private List<TextSegment> segments;
	
	public TryStatement(boolean flag, List<Span3> items, Span3 start, Span3 firstSpan, int count, Span3 secondSpan, int index, List<TextSegment> segments, Span3 end) {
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
		listener.applyMerge(flag, Collections.unmodifiableList(items), false, getStart(), firstSpan, count, secondSpan, index, getEnd());
	}
}
