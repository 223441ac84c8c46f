/*
 * Accepts a drag or drop only when the source allows copying and offers either plain string data
 * or flavors that ClipboardHelper can read as text under the editor's drop mode.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

final class Owner implements DropHandler {

    @Override
    public boolean acceptDrag(DropTargetDragEvent dtde) {
        // A source that cannot copy is refused before any flavor is examined.
        if ((dtde.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
            return false;
        }

        if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return true;
        }

        return hasDropData(dtde.getCurrentDataFlavors());
    }

    @Override
    public boolean acceptDrop(DropTargetDropEvent dtde) {
        if ((dtde.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
            return false;
        }

        if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return true;
        }

        return hasDropData(dtde.getCurrentDataFlavors());
    }

    /**
     * Non-null text from ClipboardHelper.readText counts as usable data.
     */
    private boolean hasDropData(DataFlavor[] flavors) {
        return ClipboardHelper.readText(flavors, EditorConstants.dropMode, null, true) != null;
    }
}
