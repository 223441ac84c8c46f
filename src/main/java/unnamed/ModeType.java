package unnamed;

/** How the find panel splits its query: one phrase found anywhere, or each word found as a whole word. */
public enum ModeType {
	/**
	 * With PHRASE, the spaces in the query are part of what is matched.
	 */
	PHRASE, WORDS
}
