/*
 * A statement with an integer code and a thrown cell. Visiting reports only the start offset, the
 * code and the end offset.
 */
package unnamed;

public class ThrowStatement extends Statement {
	private int code;
	private Cell thrown;
	
	public ThrowStatement(Cell start, int code, Cell thrown, Cell end) {
		super(start, end);
		this.code = code;
		this.thrown = thrown;
	}
	
	public Cell getThrown() {
		return thrown;
	}
	@Override
	public void visitContents(RangeListener listener) {
		listener.setTriple(getStartIndex(), code, getEndIndex());
	}
}
