/*
 * Tracks which ClipboardContent currently owns the text selection, in one static field shared by
 * all callers. Where the toolkit offers a system selection, ownership is also published there, and
 * reads go through it. Where there is none, reads fall back to the owner's own transferable. The
 * previous owner is notified on replacement. The listener also notifies the current owner when the
 * system clipboard reports lost ownership.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public final class ClipboardHolder {
  private ClipboardHolder() {
  }

  public static Transferable getSelectionTransferable(Toolkit toolkit) {
    Clipboard clipboard = toolkit.getSystemSelection();
    if (clipboard != null) {
      return ClipboardHelper.getContents(clipboard, null, false, null);
    } else if (owner != null) {
      return owner.getTransferable();
    }
    return null;
  }

  public static ClipboardContent getOwner() {
    return owner;
  }

  public static String getSelectionText(Toolkit toolkit) {
    var transferable = getSelectionTransferable(toolkit);
    if (transferable == null) {
      return null;
    }

    var data = ClipboardHelper.getTransferData(transferable, DataFlavor.stringFlavor);
    // Data that is missing or not a String yields null rather than an exception.
    if (data instanceof String text) {
      return text;
    } else {
      return null;
    }
  }

  public static void clearOwner(ClipboardContent newOwner) {
    // Only the current owner can clear itself; a call from an owner that was already replaced
    // leaves the field alone.
    if (owner != newOwner)
      return;

    owner = null;
  }

  public static void setSelectionOwner(ClipboardContent newOwner, Toolkit toolkit) {
    Clipboard clipboard = toolkit.getSystemSelection();
    if (clipboard != null) {
      ClipboardHelper.setContents(clipboard, newOwner.getTransferable(), ownerListener, false,
          null);
    }

    // Setting the same owner again sends no lost-ownership call; a different previous owner is
    // told before the field is overwritten.
    if (owner != null && owner != newOwner) {
      owner.onLostOwnership();
    }
    owner = newOwner;
  }

  private static ClipboardContent owner;
  /**
   * Called by the system clipboard when other content takes the selection; it notifies whoever is
   * current but does not reset the field.
   */
  private static ClipboardOwner ownerListener = (clipboard, transferable) -> {
    if (owner != null) {
      owner.onLostOwnership();
    }
  };
}
