/*
 * A statement wrapping a container body. It carries the flag stored in the base class and a
 * separate loop flag that is copied onto the body.
 */
package unnamed;

public class LoopStatement extends Statement {
	private ContainerElement loopBody;
	private boolean loopFlag;
	
	public LoopStatement(Cell start, ContainerElement loopBody, Cell end, boolean flagged) {
		super(start, end);
		this.loopBody = loopBody;
		super.setFlagged(flagged);
	}
	
	public ContainerElement getLoopBody() {
		return loopBody;
	}
	/**
	 * Adds a default child to the body first, so the end this statement then takes from the body
	 * covers that new child.
	 */
	public void finish() {
		loopBody.addDefaultChild();
		setEnd(loopBody.getEnd());
	}
	@Override
	public void visitContents(RangeListener listener) {
		loopBody.accept(listener);
		// Reports both the inherited flag and the loop flag. The loop flag stays false until
		// setLoopFlag is called.
		listener.applyFlags(getStartIndex(), getOriginStart(), getEndIndex(), isFlagged(), loopFlag);
	}
	void setLoopFlag(boolean loopFlag) {
		this.loopFlag = loopFlag;
		loopBody.setFlagged(loopFlag);
	}
}
