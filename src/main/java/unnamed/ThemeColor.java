package unnamed;

/**
 * How a type relates to another, as ColorKeys colours it.
 */
public enum ThemeColor {
	/**
	 * VariableView.refresh falls back to this marker when no row has been built yet.
	 */
	NOT_APPLICABLE,
	SUPER,
	CLASS,
	SUB,
	INTERFACE,
	SUB_INTERFACE,
	IMPLEMENTATION,
	NONE,
	MARKER
}
