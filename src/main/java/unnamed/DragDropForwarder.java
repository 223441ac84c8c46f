/*
 * Drop target created without a component that forwards enter, over and action change events to
 * the parent's handleDrag and drops to handleDrop. On exit it resets the parent's handler instead,
 * so the parent's drag feedback does not outlive the drag.
 */
package unnamed;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

class DragDropForwarder extends DropTarget
{
	DragDropForwarder(DataFlavorDropHandler parent)
	{
		super();
		this.parent = parent;
	}

	public void dragEnter(DropTargetDragEvent event)
	{
		parent.handleDrag(event);
	}

	public void dragExit(DropTargetEvent event)
	{
		parent.handler.reset();
	}

	public void dragOver(DropTargetDragEvent event)
	{
		parent.handleDrag(event);
	}

	public void drop(DropTargetDropEvent event)
	{
		parent.handleDrop(event);
	}

	public void dropActionChanged(DropTargetDragEvent event)
	{
		parent.handleDrag(event);
	}

	final DataFlavorDropHandler parent;
}
