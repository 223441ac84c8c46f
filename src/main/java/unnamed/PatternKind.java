package unnamed;

/** How the find panel reads its query: as plain text or as a regular expression. */
public enum PatternKind {
	PLAIN_TEXT, REG_EXPR
}
