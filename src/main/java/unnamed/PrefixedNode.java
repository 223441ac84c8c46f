/*
 * An expression node covering the range from its prefix's start to a suffix cell. Emitting passes
 * only to the prefix.
 */
package unnamed;

public class PrefixedNode extends ExprNode {
	private ExprNode prefix;
	private Cell suffix;
	
	public PrefixedNode(ExprNode prefix, Cell suffix) {
		// The prefix must be non-null, because its start is read before the field is stored.
		super(prefix.getStart(), suffix);
		this.suffix = suffix;
		this.prefix = prefix;
	}
	
	public ExprNode getPrefix() {
		return prefix;
	}
	public Cell getSuffix() {
		return suffix;
	}
	@Override
	public void emit(RangeListener listener) {
		prefix.emit(listener);
	}
}
