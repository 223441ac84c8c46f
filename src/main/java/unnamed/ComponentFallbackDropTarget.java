/*
 * FallbackDropTarget that also keeps a reference to its owning ComponentModel; all drag and drop
 * behavior comes from the superclass.
 */
package unnamed;

import java.awt.Component;
import java.awt.dnd.DropTargetListener;

class ComponentFallbackDropTarget extends FallbackDropTarget
{
	ComponentFallbackDropTarget(
		ComponentModel parent, Component component,
		DropTargetListener dropTargetListener, DropHandler dropFilter
	)
	{
		super(component, dropTargetListener, dropFilter);

		this.parent = parent;
	}

	final ComponentModel parent;
}
