package unnamed;

public class DelegatingNode extends ExprNode {
	private ExprNode delegate;
	
	public DelegatingNode(Span3 start, ExprNode delegate, Span3 end) {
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
