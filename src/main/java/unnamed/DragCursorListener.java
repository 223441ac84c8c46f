/*
 * Drag-source listener that shows the no-drop cursor whenever the pointer leaves a target or the
 * current drop action is none, and the default cursor otherwise. Drop end and drag-over events are
 * ignored.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

class DragCursorListener implements DragSourceListener {
	final DataFlavorDropHandler dropHandler;
	
	DragCursorListener(DataFlavorDropHandler dropHandler) {
		this.dropHandler = dropHandler;
	}
	
	@Override
	public void dragDropEnd(DragSourceDropEvent event) {
	}
	
	@Override
	public void dragEnter(DragSourceDragEvent event) {
		updateCursor(event);
	}
	
	@Override
	public void dragExit(DragSourceEvent event) {
		event.getDragSourceContext().setCursor(
			DragSource.DefaultCopyNoDrop);
	}
	
	@Override
	public void dragOver(DragSourceDragEvent event) {
	}
	
	@Override
	public void dropActionChanged(DragSourceDragEvent event) {
		updateCursor(event);
	}
	
	/**
	 * The drop action is ACTION_NONE while no target accepts, for example after handleDrag rejects
	 * the drag.
	 */
	private void updateCursor(DragSourceDragEvent event) {
		event.getDragSourceContext().setCursor(
			(event.getDropAction() == DnDConstants.ACTION_NONE ?
				DragSource.DefaultCopyNoDrop :
				Cursor.getDefaultCursor()));
	}
}
