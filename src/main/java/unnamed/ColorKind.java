package unnamed;

/**
 * The colours of a ColorScheme.
 */
public enum ColorKind {
	/**
	 * Declaration order fixes each constant's ordinal and the order of values().
	 */
	PRIMARY,
	SECONDARY,
	ACCENT
}
