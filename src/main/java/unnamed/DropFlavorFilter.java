/*
 * Accepts a drag or a drop only when the shared item flavor is set and the event offers data in
 * that flavor.
 */
package unnamed;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

final class DropFlavorFilter implements DropHandler
{

   @Override
   public boolean acceptDrag(DropTargetDragEvent event)
   {
      // The null check keeps a missing flavor from reaching the event query and rejects the drag
      // instead.
      return DropTargetHandler.itemFlavor != null &&
         event.isDataFlavorSupported(DropTargetHandler.itemFlavor);
   }

   @Override
   public boolean acceptDrop(DropTargetDropEvent event)
   {
      return DropTargetHandler.itemFlavor != null &&
         event.isDataFlavorSupported(DropTargetHandler.itemFlavor);
   }
}
