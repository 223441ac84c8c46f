/*
 * A local variable declaration node with a type and its declarators; emit passes the listener to
 * each declarator in list order and emits nothing for the type itself.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class LocalDeclarationNode extends ExprNode {
	private ChainedToken type;
	private List<ValueElement> declarators;

	public LocalDeclarationNode(Cell start, ChainedToken type, List<ValueElement> declarators, Cell end) {
		super(start, end);
		this.type = type;
		this.declarators = declarators;
	}
	public ChainedToken getType() {
		return type;
	}
	public List<ValueElement> getDeclarators() {
		// A read-only view, so callers cannot change the node's declarators.
		return Collections.unmodifiableList(declarators);
	}
	@Override
	public void emit(RangeListener listener) {
		for (ValueElement declarator : declarators) {
			declarator.accept(listener);
		}
	}
}
