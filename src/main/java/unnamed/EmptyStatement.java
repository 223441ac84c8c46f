package unnamed;

public class EmptyStatement extends Statement {
	public EmptyStatement(Span3 start) {
		super(start, start);
	}
	@Override
	public void visitContents(RangeListener listener) {
		listener.resetRange(getStartIndex(), getEndIndex());
	}
}
