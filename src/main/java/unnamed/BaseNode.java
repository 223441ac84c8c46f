/*
 * Holds a copied span as its type, or null when built without one.
 */
package unnamed;

public class BaseNode {
	protected Span2 type;
	
	public BaseNode() {
	}
	
	public BaseNode(Span2 span) {
		type = span.copy();
	}
}
