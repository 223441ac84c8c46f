/*
 * Interface for selection content: it supplies its data and is told when it loses ownership.
 */
package unnamed;

import java.awt.datatransfer.Transferable;

public interface ClipboardContent {
  Transferable getTransferable();
  void onLostOwnership();
}
