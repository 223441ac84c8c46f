/*
 * An expression node that wraps another node between its own start and end cells. It passes both
 * skippability and emission straight to the wrapped node.
 */
package unnamed;

public class DelegatingNode extends ExprNode {
	private ExprNode delegate;
	
	public DelegatingNode(Cell start, ExprNode delegate, Cell end) {
		super(start, end);
		this.delegate = delegate;
	}
	
	public ExprNode getDelegate() {
		return delegate;
	}
	
	@Override
	public boolean isSkippable() {
		return delegate.isSkippable();
	}
	
	@Override
	public void emit(RangeListener listener) {
		delegate.emit(listener);
	}
}
