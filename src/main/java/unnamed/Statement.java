/*
 * Common base for statement nodes, tracking start, origin and end cells, optional child reference
 * nodes and a flag. emit runs the subclass's visitContents and then applies choices over the whole
 * range.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class Statement implements LayoutNode, Span {
	private Cell start;
	private Cell origin;
	private Cell end;
	private List<RefNode> children;
	private boolean flagged;
	
	public Statement(Cell start, Cell end) {
		this.start = start;
		// The origin stays at the constructor's start, so after setChildren moves start to the
		// first child, getOriginStart still reports the original start.
		this.origin = this.start;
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
	/**
	 * Returns null when no children were set, otherwise a read-only view of them.
	 */
	public List<RefNode> getChildren() {
		if (children == null) {
			return null;
		}
		return Collections.unmodifiableList(children);
	}
	@Override
	public int getEndIndex() {
		return end.getEndIndex();
	}
	@Override
	public Cell getEnd() {
		return end;
	}
	public int getOriginStart() {
		return origin.getStartIndex();
	}
	public boolean isFlagged() {
		return flagged;
	}
	
	@Override
	public void emit(RangeListener listener) {
		// Contents are visited before choices are applied. The children passed on may be null, and
		// the loop check tells the listener whether this statement is a LoopStatement.
		visitContents(listener);
		boolean isLoop = this instanceof LoopStatement;
		listener.applyChoices(getStartIndex(), children, getEndIndex(), flagged, isLoop);
	}
	public abstract void visitContents(RangeListener listener);
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
	public void setChildren(List<RefNode> children) {
		this.children = children;
		// An empty list throws here, because the first element is read.
		this.start = children.get(0).getStart();
	}
	public void setEnd(Cell end) {
		this.end = end;
	}
}
