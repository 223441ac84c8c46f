/*
 * A for-each syntax node that stores a declared type, a variable name and an iterable expression
 * between its start and end cells.
 */
package unnamed;

public class ForEachNode extends AbstractWrapperNode {
	private ChainedToken type;
	private Cell name;
	private ExprNode iterable;

	public ForEachNode(Cell start, ChainedToken type, Cell name, ExprNode iterable, Cell end) {
		super(start, end);
		this.type = type;
		this.name = name;
		this.iterable = iterable;
	}
	public ChainedToken getType() {
		return type;
	}
	public Cell getName() {
		return name;
	}
	public ExprNode getIterable() {
		return iterable;
	}
	@Override
	public void emit(RangeListener listener) {
		// Only the iterable expression is emitted; the type and name never reach the listener.
		iterable.emit(listener);
	}
}
