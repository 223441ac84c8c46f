/*
 * Wraps one ClipboardPayload as a clipboard Transferable that offers the single CCPU.clipFlavor
 * flavor. It also acts as its own clipboard owner and does nothing when ownership is lost.
 */
package flgl;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

class ClipboardTransferable implements Transferable, ClipboardOwner {
	private DataFlavor[] flavors = { CCPU.clipFlavor };
	private ClipboardPayload data;
ClipboardTransferable(ClipboardPayload data) {
	this.data = data;
	}
public Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException {
	// The stored payload reference itself is returned; any other flavor raises
	// UnsupportedFlavorException.
	if(flavor.equals(CCPU.clipFlavor)) return data;
	throw new UnsupportedFlavorException(flavor);
	}
/**
 * Returns the internal array itself, so a caller that changes it alters what later calls report.
 */
public DataFlavor[] getTransferDataFlavors() { return flavors; }
public boolean isDataFlavorSupported(DataFlavor flavor) {
	return flavor.equals(CCPU.clipFlavor);
	}
public void lostOwnership(Clipboard clipboard, Transferable contents) { }
}
