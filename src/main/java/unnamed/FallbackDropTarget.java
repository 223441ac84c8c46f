/*
 * Drop target that lets a filter decide whether its component takes a drag. Accepted events are
 * passed to the registered listener through the DropTarget superclass. Rejected events are handed
 * to the nearest enabled ancestor with an active drop target, and are rejected outright when no
 * such ancestor exists, so nested components can defer drops they do not handle to an enclosing
 * one.
 */
package unnamed;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class FallbackDropTarget extends DropTarget
{
	private DropHandler dropFilter;

	/**
	 * Set on an accepted dragEnter; dragExit notifies its own listener only when this is true.
	 */
	private boolean entered;

	public FallbackDropTarget(
		Component component, DropTargetListener dropTargetListener,
		DropHandler dropFilter
	)
	{
		super(component, dropTargetListener);

		this.dropFilter = dropFilter;
	}

	public void dragEnter(DropTargetDragEvent event)
	{
		if (dropFilter.acceptDrag(event)) {
			event.acceptDrag(event.getDropAction());

			entered = true;

			super.dragEnter(event);
		} else {
			DropTarget parentDropTarget = findParentDropTarget();
			if (parentDropTarget != null) {
				parentDropTarget.dragEnter(event);
			} else {
				event.rejectDrag();
			}
		}
	}

	public void dragExit(DropTargetEvent event)
	{
		// Exit is sent to the ancestor on every call, because an earlier enter or over may have
		// been forwarded there.
		if (entered) {
			super.dragExit(event);
		}

		DropTarget parentDropTarget = findParentDropTarget();
		if (parentDropTarget != null) {
			parentDropTarget.dragExit(event);
		}
	}

	public void dragOver(DropTargetDragEvent event)
	{
		if (dropFilter.acceptDrag(event)) {
			event.acceptDrag(event.getDropAction());

			super.dragOver(event);
		} else {
			DropTarget parentDropTarget = findParentDropTarget();
			if (parentDropTarget != null) {
				parentDropTarget.dragOver(event);
			} else {
				event.rejectDrag();
			}
		}
	}

	public void drop(DropTargetDropEvent event)
	{
		// Unlike the drag methods, no accept call is made on the event here; the superclass passes
		// the drop to the listener.
		if (dropFilter.acceptDrop(event)) {
			super.drop(event);
		} else {
			DropTarget parentDropTarget = findParentDropTarget();
			if (parentDropTarget != null) {
				parentDropTarget.drop(event);
			} else {
				event.rejectDrop();
			}
		}
	}

	public void dropActionChanged(DropTargetDragEvent event)
	{
		if (dropFilter.acceptDrag(event)) {
			event.acceptDrag(event.getDropAction());

			super.dropActionChanged(event);
		} else {
			DropTarget parentDropTarget = findParentDropTarget();
			if (parentDropTarget != null) {
				parentDropTarget.dropActionChanged(event);
			} else {
				event.rejectDrag();
			}
		}
	}

	/**
	 * Walks up the parent chain, skipping disabled containers and those without an active drop
	 * target, and returns null once it passes the top. getComponent() must be set, since the walk
	 * starts from its parent.
	 */
	private DropTarget findParentDropTarget()
	{
		Component parent = getComponent().getParent();

		while (parent != null) {
			if (parent.isEnabled()) {
				DropTarget parentDropTarget = parent.getDropTarget();

				if (parentDropTarget != null && parentDropTarget.isActive()) {
					return parentDropTarget;
				}
			}

			parent = parent.getParent();
		}

		return null;
	}
}
