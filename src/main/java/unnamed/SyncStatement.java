/*
 * A statement with an optional lock expression. The lock is emitted when present, and then the
 * statement's range is joined on the listener.
 */
package unnamed;

public class SyncStatement extends Statement {
	private ExprNode lock;
	
	public SyncStatement(Cell start, ExprNode lock, Cell end) {
		super(start, end);
		this.lock = lock;
	}
	
	public ExprNode getLock() {
		return lock;
	}
	@Override
	public void visitContents(RangeListener listener) {
		if (lock != null) {
			lock.emit(listener);
		}
		listener.joinRange(getStartIndex(), getEndIndex());
	}
}
