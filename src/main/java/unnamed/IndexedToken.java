/*
 * A cell carrying fixed text and an integer kind, with its offsets taken from a source span.
 */
package unnamed;

public class IndexedToken implements Cell {
	private int index;
	private String text;
	private Span source;
	
	public IndexedToken(String text, int index, Span source) {
		this.index = index;
		this.text = text;
		this.source = source;
	}
	@Override
	public int getStartIndex() {
		return source.getStartIndex();
	}
	@Override
	public Cell getStart() {
		return this;
	}
	@Override
	public int getEndIndex() {
		return source.getEndIndex();
	}
	@Override
	public Cell getEnd() {
		return this;
	}
	/**
	 * Reports a length of zero, whatever the source span covers.
	 */
	@Override
	public int getLength() {
		return 0;
	}
	/**
	 * Ignores the char array and returns the stored text.
	 */
	@Override
	public String extractText(char[] chars) {
		return text;
	}
	@Override
	public int getKind() {
		return index;
	}
}
