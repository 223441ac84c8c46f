/*
 * Wraps a debug value for drag and drop within one JVM. The single static flavour is a JVM-local
 * object type that names this class. A drop target asking for that flavour gets this transferable
 * itself and reads the value through getItem.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries a dragged debug value inside this program; the transfer data of its flavour is the
 * transferable itself.
 */
public class DragItemTransferable implements Transferable {
	private static final DataFlavor flavor = createFlavor();

	private final DebugValueInfo item;

	public DragItemTransferable(DebugValueInfo item) {
		this.item = item;
	}

	private static DataFlavor createFlavor() {
		try {
			// The class loader is passed so that the flavour's class name resolves against this
			// class.
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class="
					+ DragItemTransferable.class.getName(), null, DragItemTransferable.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			// On failure the flavour stays null, and the transferable then offers no flavour and
			// supports none.
			return null;
		}
	}

	public static DataFlavor getFlavor() {
		return flavor;
	}

	public DebugValueInfo getItem() {
		return item;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavor == null ? new DataFlavor[0] : new DataFlavor[] { flavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor f) {
		return flavor != null && flavor.equals(f);
	}

	@Override
	public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(f))
			throw new UnsupportedFlavorException(f);
		return this;
	}
}
