/*
 * A statement holding a returned expression, a return-value statement and a list of cleanup pairs.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ReturnStatement extends Statement {
	private ExprNode returned;
	private Statement returnValue;
	private List<PairElement> cleanups;
	
	public ReturnStatement(Cell start, ExprNode returned, Statement returnValue, List<PairElement> cleanups, Cell end) {
		super(start, end);
		this.returned = returned;
		this.returnValue = returnValue;
		this.cleanups = cleanups;
	}
	
	public List<PairElement> getCleanups() {
		return Collections.unmodifiableList(cleanups);
	}
	public ExprNode getReturned() {
		return returned;
	}
	public Statement getReturnValue() {
		return returnValue;
	}
	
	/**
	 * Emits the returned expression, then the return value, then each cleanup. It then sets a
	 * frame from the statement's start and origin, the returned expression's bounds, the return
	 * value's start and the statement's end, so neither returned nor returnValue may be null.
	 */
	@Override
	public void visitContents(RangeListener listener) {
		returned.emit(listener);
		returnValue.emit(listener);
		for (PairElement cleanup : cleanups) {
			cleanup.accept(listener);
		}
		listener.setFrame(getStartIndex(), getOriginStart(), returned.getStartIndex(), returned.getEndIndex(), returnValue.getStartIndex(), getEndIndex());
	}
}
