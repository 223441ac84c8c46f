/*
 * Relays drag-source events to a DragSupport and keeps its overDropTarget flag current, so that
 * getDropCursor picks drop or no-drop cursors. Entering a target or changing the action recomputes
 * the action and the cursor. Leaving a target restores the user's own action and resets the
 * cursor.
 */
package unnamed;

import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

class DragEventForwarder
	implements DragSourceListener{

	final DragSupport support;

	DragEventForwarder(DragSupport support){
		this.support = support;
	}

	public void dragDropEnd(DragSourceDropEvent event){
		support.onDropEnd(event);
		support.overDropTarget = false;
	}

	public void dragEnter(DragSourceDragEvent event){
		support.overDropTarget = true;
		support.updateDragAction(event);
	}

	public void dragExit(DragSourceEvent event){
		support.overDropTarget = false;

		// Reset to the original user action.
		support.dragAction = support.userAction;
		DragSourceContext context = event.getDragSourceContext();
		context.setCursor(support.getDropCursor(context.getComponent()));
	}

	public void dragOver(DragSourceDragEvent event){
	}

	public void dropActionChanged(DragSourceDragEvent event){
		support.updateDragAction(event);
	}

}
