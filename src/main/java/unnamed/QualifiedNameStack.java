/*
 * Keeps a stack of StackEntry records and builds dotted names from the text of their primary
 * Cells. The constructor creates the bottom entry. push and pop keep the resolver span's end on
 * the current top's primary Cell, and qualifiedName joins the primaries of the bottom n entries
 * with dots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class QualifiedNameStack {

	private List<StackEntry> entries;
	private String label;
	private Span metadata;
	private SimpleSpan resolver;

	/**
	 * Leaves label and metadata null.
	 */
	public QualifiedNameStack(Cell span, boolean flag1) {
		entries = new ArrayList<StackEntry>();
		resolver = new SimpleSpan(span);
		entries.add(new StackEntry(span, null, flag1));
	}

	public QualifiedNameStack(Cell span, String label, Span metadata, boolean flag1) {
		entries = new ArrayList<StackEntry>();
		resolver = new SimpleSpan(span);
		entries.add(new StackEntry(span, null, flag1));
		this.label = label;
		this.metadata = metadata;
	}

	public void push(Cell key, Cell value, boolean flag) {
		// The resolver's end moves to the new key before the entry is added.
		resolver.setEnd(key);
		entries.add(new StackEntry(key, value, flag));
	}

	public StackEntry peek() {
		return entries.get(entries.size() - 1);
	}

	public String topName(char[] source) {
		return entries.get(entries.size() - 1).getPrimary().extractText(source);
	}

	public SimpleSpan getResolver() {
		return resolver;
	}

	public StackEntry getEntry(int index) {
		return entries.get( index );
	}

	public int size() {
		return entries.size();
	}

	public Span getMetadata() {
		return metadata;
	}

	public String getLabel() {
		return label;
	}

	public StackEntry pop() {
		StackEntry entry = entries.remove( entries.size() -1 );
		// Popping the last entry leaves the resolver's end where it was; peek and topName on the
		// emptied stack then throw IndexOutOfBoundsException.
		if (entries.size() > 0) {
			StackEntry entry2 = getEntry(entries.size() - 1);
			resolver.setEnd(entry2.getPrimary());
		}
		return entry;
	}
	
	public String fullName(char[] input) {
		return qualifiedName(entries.size(), input);
	}
	
	/**
	 * For entries a, b, c, qualifiedName(2, src) gives "a.b" and 0 gives an empty string; a
	 * numEntries above size() throws IndexOutOfBoundsException.
	 */
	public String qualifiedName(int numEntries, char[] source) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < numEntries; i++) {
			if (i > 0) {
				builder.append( '.' );
			}
			StackEntry entry = entries.get( i );
			builder.append( entry.getPrimary().extractText(source) );
		}
		return builder.toString();
	}

}
