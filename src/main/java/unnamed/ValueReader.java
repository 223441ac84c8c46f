/*
 * Turns clipboard failures into one IOException for callers to handle.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** Reads the text on the system clipboard. */
final class ValueReader {
	private ValueReader() {
	}

	static String read() throws IOException {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException | IllegalStateException e) {
			// A clipboard holding no text, or one that is currently unavailable, becomes an
			// IOException that keeps the original cause.
			throw new IOException(e);
		}
	}
}
