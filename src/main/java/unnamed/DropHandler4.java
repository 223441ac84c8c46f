/*
 * Declares the calls for drag tests, drop tests, hit testing by point, and dropping either an
 * event or a viewed source.
 */
package unnamed;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public interface DropHandler4
{
   public boolean dragOver(DropTargetDragEvent dtde);
   public boolean dropOver(DropTargetDropEvent dtde);
   public boolean hitTest(Point location);
   public void drop(DropTargetDropEvent dtde);
   public void dropAt(DebugValueInfo viewedSource, Point location);
}
