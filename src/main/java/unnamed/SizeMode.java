package unnamed;

/**
 * How large icons are drawn, relative to the height of a line of text.
 */
public enum SizeMode {
	SMALL(2),
	MEDIUM(3),
	LARGE(4);

	private final int halfLines;

	private SizeMode(int halfLines) {
		this.halfLines = halfLines;
	}

	/**
	 * Rounds half up. For example, a 13 px line at MEDIUM gives (39 + 1) / 2 = 20.
	 */
	public int sizeFor(int lineHeight) {
		return (lineHeight * halfLines + 1) / 2;
	}
}
