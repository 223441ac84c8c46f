package unnamed;

public class ThrowStatement extends Statement {
	private int code;
	private Span3 thrown;
	
	public ThrowStatement(Span3 start, int code, Span3 thrown, Span3 end) {
		super(start, end);
		this.code = code;
		this.thrown = thrown;
	}
	
	public Span3 getThrown() {
		return thrown;
	}
	@Override
	public void visitContents(RangeListener listener) {
		listener.setTriple(getStartIndex(), code, getEndIndex());
	}
}
