/*
 * Transferable for a single drag. It offers only the shared flavor and, each time that flavor is
 * requested, wraps the stored index and source object in a new TransferPayload.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class DragTransferable implements Transferable {
	private DataFlavor[] flavors =
		new DataFlavor[] { DataFlavorDropHandler.dataFlavor };
	
	private int index;
	private Object payload;
	
	DragTransferable(int index, Object payload) {
		this.index = index;
		this.payload = payload;
	}
	
	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// Any other flavor throws UnsupportedFlavorException, as the Transferable contract
		// requires.
		if (flavor.equals(DataFlavorDropHandler.dataFlavor)) {
			return new TransferPayload(index, payload);
		} else
			throw new UnsupportedFlavorException(flavor);
	}
	
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
	
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(DataFlavorDropHandler.dataFlavor);
	}
}
