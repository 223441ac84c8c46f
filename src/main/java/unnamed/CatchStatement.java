/*
 * A statement with a list of type cells, a handler token and a list of catch elements. Visiting
 * lets each catch element accept the listener and then clears the statement's whole range.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class CatchStatement extends Statement {
	private List<Cell> types;
	private ChainedToken handler;
	private List<ValueElement> catches;
	
	public CatchStatement(Cell start, List<Cell> types, ChainedToken handler, List<ValueElement> catches, Cell end) {
		super(start, end);
		this.types = types;
		this.handler = handler;
		this.catches = catches;
	}
	
	public List<ValueElement> getCatches() {
		return Collections.unmodifiableList(catches);
	}
	public List<Cell> getTypes() {
		return Collections.unmodifiableList(types);
	}
	public ChainedToken getHandler() {
		return handler;
	}
	@Override
	public void visitContents(RangeListener listener) {
		for (ValueElement catchElement : catches) {
			catchElement.accept(listener);
		}
		// Clearing comes after every element has been visited, so the range is cleared last, even
		// over anything the elements reported inside it.
		listener.clearRange(getStartIndex(), getEndIndex());
	}
}
