/*
 * One segment of a qualified name: its text, its span and an optional copy of a following span.
 */
package unnamed;

class NamePart {
	private String name;
	private Span2 type;
	private Span2 nextType;
	
	NamePart(String name, Span2 type, Span2 nextSpan) {
		this.name = name;
		this.type = type;
		// A null next span leaves nextType null instead of copying it.
		if (nextSpan != null) {
			nextType = nextSpan.copy();
		}
	}
	
	static String getName(NamePart part) {
		return part.name;
	}
	static Span2 getType(NamePart part) {
		return part.type;
	}
	static Span2 getNextType(NamePart part) {
		return part.nextType;
	}
}
