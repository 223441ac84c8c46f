/*
 * Carries a dragged tab through drag-and-drop in a single flavor, TAB_FLAVOR. It hands back
 * ToolWindowBar's static activeBar and keeps no state of its own.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The data of a tab being dragged: the bar it comes from.
 */
class TabTransferable implements Transferable {
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {ToolWindowBar.TAB_FLAVOR};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return ToolWindowBar.TAB_FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor is refused with the exception the Transferable contract uses.
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// The static field is read at the moment of the call, so this returns whichever bar is
		// active then.
		return ToolWindowBar.activeBar;
	}
}
