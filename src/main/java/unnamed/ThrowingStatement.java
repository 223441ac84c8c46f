/*
 * A statement that throws one expression; visiting emits that expression, then locks the
 * statement's whole start-to-end range on the listener.
 */
package unnamed;

public class ThrowingStatement extends Statement {
	private ExprNode thrown;

	public ThrowingStatement(Cell start, ExprNode thrown, Cell end) {
		super(start, end);
		this.thrown = thrown;
	}
	public ExprNode getThrown() {
		return thrown;
	}
	@Override
	public void visitContents(RangeListener listener) {
		thrown.emit(listener);
		listener.lockRange(getStartIndex(), getEndIndex());
	}
}
