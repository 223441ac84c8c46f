package unnamed;

/** How a docked document window shares the desktop: alone (maximized) or beside the others. */
public enum DockMode {
	SINGLE,
	MULTIPLE
}
