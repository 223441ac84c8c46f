package unnamed;

import java.awt.dnd.DragSourceDropEvent;

/**
 * Ends the drag of a tab: gives the tab back to its bar if it was not dropped on one, and clears
 * the drag state.
 */
class DragSourceAdapter extends java.awt.dnd.DragSourceAdapter {
	final ToolWindowBar bar;

	DragSourceAdapter(ToolWindowBar bar) {
		this.bar = bar;
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent event) {
		// A source tab that is still set is enabled and shown again.
		if (bar.sourceTab != null) {
			bar.sourceTab.setEnabled(true);
			bar.sourceTab.setVisible(true);
			bar.sourceTab = null;
		}
		// The drag state is static and shared by all bars; it is cleared however the drag ended,
		// then every bar repaints.
		ToolWindowBar.draggedItem = null;
		ToolWindowBar.activeBar = null;
		ToolWindowBar.repaintAll();
	}
}
