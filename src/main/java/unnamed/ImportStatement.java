package unnamed;

import java.util.Collections;
import java.util.List;

public class ImportStatement extends Statement implements NodeGroup {
	private boolean flag;
	private List<Span3> items;
	private Span3 firstSpan;
	private Span3 secondSpan;
	private int index;
	private List<ImageSegment> segments;
	
	public ImportStatement(boolean flag, List<Span3> items, Span3 start, Span3 firstSpan, int index, Span3 secondSpan, List<ImageSegment> segments, Span3 end) {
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
		listener.setGroup(flag, Collections.unmodifiableList(items), getStart(), firstSpan, index, secondSpan, getEnd());
	}
}
