/*
 * Syntax node for a selector and its groups. emit visits the selector first, then each group in
 * list order, and getGroups returns a read-only view of the list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class CaseNode extends ExprNode {
	private ExprNode selector;
	private List<MultiElement> groups;

	public CaseNode(Cell start, ExprNode selector, List<MultiElement> groups, Cell end) {
		super(start, end);
		this.selector = selector;
		this.groups = groups;
	}
	public ExprNode getSelector() {
		return selector;
	}
	public List<MultiElement> getGroups() {
		return Collections.unmodifiableList(groups);
	}
	@Override
	public void emit(RangeListener listener) {
		selector.emit(listener);
		for (MultiElement group : groups) {
			group.accept(listener);
		}
	}
}
