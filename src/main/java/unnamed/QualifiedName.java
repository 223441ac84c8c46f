/*
 * A dotted name built part by part, each part held as a NamePart. It keeps an overall span that
 * grows as parts are added, plus an optional alias. Both constructors begin with one part and copy
 * the span. addPart extends that span's end, and joinParts and toString rebuild the dotted text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class QualifiedName {
	private List<NamePart> parts;
	private Span2 type;
	private String alias;
	private Span2 aliasType;
	
	public QualifiedName(String value, Span2 span) {
		this.parts = new ArrayList<NamePart>();
		this.type = span.copy();
		this.parts.add(new NamePart(value, span, null));
	}
	
	/**
	 * The alias span is stored as given rather than copied, unlike the main span.
	 */
	public QualifiedName(String part, Span2 span, String alias, Span2 aliasSpan) {
		this.parts = new ArrayList<NamePart>();
		this.type = span.copy();
		this.parts.add(new NamePart(part, span, null));
		this.alias = alias;
		this.aliasType = aliasSpan;
	}
	
	public void addPart(String value, Span2 span, Span2 oldSpan) {
		// Only the end of the overall span moves; its start stays at the first part's start.
		this.type.end = span.end;
		this.parts.add(new NamePart(value, span, oldSpan));
	}
	
	public String getPart(int index) {
		return NamePart.getName(parts.get(index));
	}
	public int size() {
		return parts.size();
	}
	@Override
	public String toString() {
		return joinParts(parts.size());
	}
	/**
	 * Joins the first count parts with dots; parts a, b and c with a count of 2 give a.b. A count
	 * of 0 gives an empty string, and a count above size throws.
	 */
	public String joinParts(int count) {
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			if (index > 0) {
				builder.append('.');
			}
			builder.append(NamePart.getName(parts.get(index)));
		}
		return builder.toString();
	}
	static Span2 getType(QualifiedName name) {
		return name.type;
	}
	static List getParts(QualifiedName name) {
		return name.parts;
	}
	static String getAlias(QualifiedName name) {
		return name.alias;
	}
	static Span2 getAliasType(QualifiedName name) {
		return name.aliasType;
	}
}
