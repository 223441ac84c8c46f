package unnamed;

/**
 * Brings a tool window bar and its menu items up to date when its DockState changes.
 */
class StateAdapter implements StateListener2 {
	final ToolWindowBar bar;

	StateAdapter(ToolWindowBar bar) {
		this.bar = bar;
	}

	@Override
	public void updateSelection() {
		bar.toggleItem.setState(DockState.pinnedOf(bar.state));
		bar.autoHideItem.setState(DockState.autoHideOf(bar.state));
		// Collapses the bar on every state change, then lays it out and repaints it.
		bar.expanded = false;
		bar.revalidate();
		bar.repaint();
	}
}
