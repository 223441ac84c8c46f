/*
 * An expression node holding a target expression and a list of multi-elements. Emitting it reports
 * nothing, so neither the target nor the entries reach the listener.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ComponentNode extends ExprNode {
	private ExprNode target;
	private List<MultiElement> entries;
	
	public ComponentNode(Cell start, ExprNode target, Cell middle, List<MultiElement> entries, Cell end) {
		super(start, end);
		this.target = target;
		this.entries = entries;
	}
	
	/**
	 * Returns a read-only view over the list passed to the constructor.
	 */
	public List<MultiElement> getEntries() {
		return Collections.unmodifiableList(entries);
	}
	public ExprNode getTarget() {
		return target;
	}
	@Override
	public void emit(RangeListener listener) {
	}
}
