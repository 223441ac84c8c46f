package unnamed;

/**
 * The owner of the tool window bars: takes a tool window whose tab was dropped on one of them.
 */
public interface DockHost {
	/**
	 * Called with the tool window of the dropped tab and the bar it was dropped on.
	 */
	void acceptTab(ComponentHost item, ToolWindowBar bar);
}
