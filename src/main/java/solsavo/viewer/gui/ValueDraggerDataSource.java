/*
 * Gives ValueDragger the drag data under a point, or null.
 */
package solsavo.viewer.gui;

import java.awt.Point;

public interface ValueDraggerDataSource
{
    public ValueDragData getDragData(Point pt);
}
