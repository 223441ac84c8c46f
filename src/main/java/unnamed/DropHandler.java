/*
 * Lets a handler accept or refuse drag-over and drop events.
 */
package unnamed;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public interface DropHandler {
    public boolean acceptDrag(DropTargetDragEvent dtde);
    public boolean acceptDrop(DropTargetDropEvent dte);
}
