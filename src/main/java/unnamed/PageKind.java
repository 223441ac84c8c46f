package unnamed;

/**
 * The pages the first-run wizard can show: look and feel with an editor preview, the usage report question, the
 * announcement.
 */
public enum PageKind {
	/**
	 * Constants in declaration order; THEME is declared first.
	 */
	THEME,
	STATS_REPORT,
	ANNOUNCEMENT
}
