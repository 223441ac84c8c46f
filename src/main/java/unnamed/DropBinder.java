package unnamed;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

/**
 * Makes a further component take tab drops for a tool window bar, while the bar is on screen.
 */
class DropBinder extends DropTarget {
	final ToolWindowBar bar;

	DropBinder(ToolWindowBar bar, Component component, DropTargetListener listener) {
		super(component, DnDConstants.ACTION_MOVE, listener);
		this.bar = bar;
	}

	@Override
	public boolean isActive() {
		// Drops are refused while the bar is off screen, even if the component itself still takes
		// them.
		return super.isActive() && bar.isShowing();
	}
}
