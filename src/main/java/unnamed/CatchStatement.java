package unnamed;

import java.util.Collections;
import java.util.List;

public class CatchStatement extends Statement {
	private List<Span3> types;
	private ChainedToken handler;
	private List<ValueElement> catches;
	
	public CatchStatement(Span3 start, List<Span3> types, ChainedToken handler, List<ValueElement> catches, Span3 end) {
		super(start, end);
		this.types = types;
		this.handler = handler;
		this.catches = catches;
	}
	
	public List<ValueElement> getCatches() {
		return Collections.unmodifiableList(catches);
	}
	public List<Span3> getTypes() {
		return Collections.unmodifiableList(types);
	}
	public ChainedToken getHandler() {
		return handler;
	}
	@Override
	public void visitContents(RangeListener listener) {
		for (ValueElement catchElement : catches) {
			catchElement.accept(listener);
		}
		listener.clearRange(getStartIndex(), getEndIndex());
	}
}
