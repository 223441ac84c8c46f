package unnamed;

public class PrefixedNode extends ExprNode {
	private ExprNode prefix;
	private Span3 suffix;
	
	public PrefixedNode(ExprNode prefix, Span3 suffix) {
		super(prefix.getStart(), suffix);
		this.suffix = suffix;
		this.prefix = prefix;
	}
	
	public ExprNode getPrefix() {
		return prefix;
	}
	public Span3 getSuffix() {
		return suffix;
	}
	@Override
	public void emit(RangeListener listener) {
		prefix.emit(listener);
	}
}
