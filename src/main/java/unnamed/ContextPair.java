/*
 * Pairs a FieldInitNode context with a FilterNode, exposed only through static accessors that take
 * the pair as argument.
 */
package unnamed;

class ContextPair {
	
	private FieldInitNode context;
	private FilterNode info;
	
	ContextPair(FieldInitNode context, FilterNode info) {
		this.context = context;
		this.info = info;
	}

	static FieldInitNode getContext(ContextPair contextPair) {
		return contextPair.context;
	}
	
	static FilterNode getInfo(ContextPair contextPair) {
		return contextPair.info;
	}
}
