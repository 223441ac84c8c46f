/*
 * A try statement with optional resources, a body and handler clauses. Visiting emits each
 * resource, then the body, then each handler, and last reports the layout offsets to applyStyle.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class TryCatchStatement extends Statement {
	private List<Statement> resources;
	private ContainerElement body;
	private List<ConditionalElement> handlers;

	public TryCatchStatement(Cell start, List<Statement> resources, ContainerElement body, List<ConditionalElement> handlers, Cell end) {
		super(start, end);
		this.resources = resources;
		this.body = body;
		this.handlers = handlers;
	}
	public List<Statement> getResources() {
		// A null list means there is no resource clause, which is not the same as an empty one, so
		// null is passed through unwrapped.
		return resources == null ? null : Collections.unmodifiableList(resources);
	}
	public ContainerElement getBody() {
		return body;
	}
	public List<ConditionalElement> getHandlers() {
		return Collections.unmodifiableList(handlers);
	}
	@Override
	public void visitContents(RangeListener listener) {
		// Stays -1 unless at least one resource exists; then it holds the first resource's start
		// index.
		int resourceStart = -1;
		if (resources != null) {
			for (Statement resource : resources) {
				resource.emit(listener);
			}
			if (resources.size() > 0) {
				resourceStart = resources.get(0).getStartIndex();
			}
		}
		body.accept(listener);
		for (ConditionalElement handler : handlers) {
			handler.accept(listener);
		}
		listener.applyStyle(resources != null, getStartIndex(), getOriginStart(), body.getStartIndex(), body.getEndIndex(), resourceStart, getEndIndex());
	}
}
