package unnamed;

/** What the buttons of a toolbar show: the icon, the text, or both. */
public enum ButtonVisibility {
	ICON,
	TEXT,
	ICON_AND_TEXT;

	/**
	 * Only TEXT hides the icon; only ICON hides the text.
	 */
	public static boolean isIconVisible(ButtonVisibility mode) {
		return mode != TEXT;
	}

	public static boolean isTextVisible(ButtonVisibility mode) {
		return mode != ICON;
	}
}
