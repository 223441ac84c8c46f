package unnamed;

public class IndexedToken implements Span3 {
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
	public Span3 getStartAnchor() {
		return this;
	}
	@Override
	public int getEndIndex() {
		return source.getEndIndex();
	}
	@Override
	public Span3 getEndAnchor() {
		return this;
	}
	@Override
	public int getLength() {
		return 0;
	}
	@Override
	public String extractText(char[] chars) {
		return text;
	}
	@Override
	public int getOffset() {
		return index;
	}
}
