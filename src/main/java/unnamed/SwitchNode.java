/*
 * A wrapper node that holds an init list, an optional fallback and an update list, and emits them
 * in that order.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class SwitchNode extends AbstractWrapperNode {
	private List<ExprNode> init;
	private ExprNode fallback;
	private List<ExprNode> update;

	public SwitchNode(Cell start, List<ExprNode> init, ExprNode fallback, List<ExprNode> update, Cell end) {
		super(start, end);
		this.init = init;
		this.fallback = fallback;
		this.update = update;
	}
	public ExprNode getFallback() {
		return fallback;
	}
	public List<ExprNode> getUpdate() {
		// Returns a read-only view of the list.
		return Collections.unmodifiableList(update);
	}
	@Override
	public void emit(RangeListener listener) {
		for (ExprNode node : init) {
			node.emit(listener);
		}
		// A null fallback is skipped, but the two lists must not be null.
		if (fallback != null) {
			fallback.emit(listener);
		}
		for (ExprNode node : update) {
			node.emit(listener);
		}
	}
}
