package unnamed;

import java.awt.Point;

/**
 * The item to drag at a point, or null to start no drag.
 */
public interface DragItemLocator{
	
	/**
	 * Provides the item to be dragged.
	 */
	public DebugValueInfo locateItem(Point location);

}
