package unnamed;

/** Where the main window runs programs: plainly, or in the debugger with its workbench. */
public enum ViewType {
	/**
	 * NONE means programs run plainly, without the workbench.
	 */
	NONE,
	WORKBENCH
}
