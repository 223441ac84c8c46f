/*
 * Callbacks through which DataFlavorDropHandler finds, checks and drops indexed items of one
 * component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

public interface DragHandler {
	boolean canDrop(Point location);
	void drop(int index, Point location);
	int indexAt(Point location);
	void reset();
	Component getComponent();
}
