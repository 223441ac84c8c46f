/*
 * Base for a parsed expression node bounded by a start and an end cell. Its indexes come from
 * those cells, getSpan and getEndSpan return the same cells, and it is not skippable unless a
 * subclass says so.
 */
package unnamed;

public abstract class ExprNode implements LayoutNode {
	private Cell start;
	private Cell end;

	public ExprNode(Cell start, Cell end) {
		this.start = start;
		this.end = end;
	}
	@Override
	public int getStartIndex() {
		return start.getStartIndex();
	}
	@Override
	public Cell getStart() {
		return start;
	}
	@Override
	public int getEndIndex() {
		return end.getEndIndex();
	}
	@Override
	public Cell getEnd() {
		return end;
	}
	public Cell getSpan() {
		return start;
	}
	public Cell getEndSpan() {
		return end;
	}
	public boolean isSkippable() {
		return false;
	}
	@Override
	public abstract void emit(RangeListener listener);
}
