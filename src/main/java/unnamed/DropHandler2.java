/*
 * Forwards every drag event over a tool window bar to the bar's onDragOver or onDragExit. A drop
 * is accepted as a move only when it carries the tab flavour and the shared static draggedItem is
 * set. In that case the bar's onDrop handles it, and the drop is then reported complete.
 */
package unnamed;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

/**
 * Takes tabs dragged over a tool window bar and dropped on it.
 */
class DropHandler2 extends DropTargetAdapter {
	final ToolWindowBar bar;

	DropHandler2(ToolWindowBar bar) {
		this.bar = bar;
	}

	@Override
	public void dragEnter(DropTargetDragEvent event) {
		bar.onDragOver(event);
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
		bar.onDragOver(event);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent event) {
		bar.onDragOver(event);
	}

	@Override
	public void dragExit(DropTargetEvent event) {
		bar.onDragExit(event);
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		// draggedItem is cleared when a tab drag ends, so a tab flavour with no live drag behind
		// it is rejected.
		if (!event.isDataFlavorSupported(ToolWindowBar.TAB_FLAVOR) || ToolWindowBar.draggedItem == null) {
			event.rejectDrop();
			return;
		}
		// The drop must be accepted before onDrop reads it and before dropComplete ends it.
		event.acceptDrop(DnDConstants.ACTION_MOVE);
		bar.onDrop(event);
		event.dropComplete(true);
	}
}
