/*
 * A statement covering a single cell; visiting it only resets that cell's range on the listener.
 */
package unnamed;

public class EmptyStatement extends Statement {
	public EmptyStatement(Cell start) {
		super(start, start);
	}
	@Override
	public void visitContents(RangeListener listener) {
		listener.resetRange(getStartIndex(), getEndIndex());
	}
}
