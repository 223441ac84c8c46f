/*
 * Carries dragged items as the single javaFileListFlavor. It converts them to files through the
 * drag source only when the drop target first asks for the data.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

class FileListTransferable implements Transferable {
	private DataFlavor[] flavors;
	private List<File> cachedFiles;
	private List entries;
	final FileDragSource dragSource;

	FileListTransferable(FileDragSource dragSource, List entries) {
		this.dragSource = dragSource;
		this.flavors = new DataFlavor[] { DataFlavor.javaFileListFlavor };
		this.entries = entries;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(DataFlavor.javaFileListFlavor)) {
			// The converted list is cached, so repeated requests reuse it. A null result is not
			// cached, so the next request converts again.
			if (cachedFiles == null)
				cachedFiles = dragSource.toFiles(entries); 
			return cachedFiles;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(DataFlavor.javaFileListFlavor);
	}
}
