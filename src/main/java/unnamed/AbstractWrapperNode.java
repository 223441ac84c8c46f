/*
 * An abstract expression node that only passes its start and end cells on.
 */
package unnamed;

public abstract class AbstractWrapperNode extends ExprNode {
	public AbstractWrapperNode(Cell start, Cell end) {
		super(start, end);
	}
}
