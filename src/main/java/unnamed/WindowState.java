package unnamed;

/**
 * The modes a tool window can be shown in.
 */
public enum WindowState {
	NORMAL,
	MAXIMIZED,
	ICONIFIED
}
