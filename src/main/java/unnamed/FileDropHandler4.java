/*
 * Accepts file-list drops for a DropReceiver. During a drag it accepts a copy or rejects, based on
 * three checks: the data flavor, the source's copy action, and the receiver's canAcceptDrop at the
 * pointer. On drop it extracts the File list and passes it, with the drop location, to the
 * receiver.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDropHandler4 implements DropTargetListener {
	private DropReceiver receiver;

	public FileDropHandler4(DropReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * Returns null unless the transfer data is a List whose every element is a File. A single
	 * non-File element rejects the whole list. On success it returns a new list.
	 */
	public static List<File> getDroppedFiles(DropTargetDropEvent event) {
		Object data = ClipboardHelper.getTransferData(event.getTransferable(), DataFlavor.javaFileListFlavor);
		if (!(data instanceof List))
			return null;
		List fileList = new ArrayList();
		for (Object val : (List) data) {
			if (!(val instanceof File))
				return null;
			fileList.add((File) val);
		}
		return fileList;
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		updateDragFeedback(dtde);
	}

	@Override
	public void dragExit(DropTargetEvent e) {
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		updateDragFeedback(dtde);
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		// Bit 1 is ACTION_COPY, so only copy drops of a file list are taken. canAcceptDrop is
		// checked only during the drag, not here.
		if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && (event.getSourceActions() & 0x1) != 0) {
			// The drop must be accepted before its transfer data is read.
			event.acceptDrop(1);
			List<File> fileList = getDroppedFiles(event);
			if (fileList == null) {
				// Reports failure to the source when the data cannot be read as files.
				event.dropComplete(false);
				return;
			}
			receiver.onFilesDropped(fileList, event.getLocation());
			event.dropComplete(true);
		} else {
			event.rejectDrop();
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		updateDragFeedback(dtde);
	}

	private void updateDragFeedback(DropTargetDragEvent event) {
		// Shared by enter, over and action-changed, so feedback is recomputed at every pointer
		// move and action change.
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || (event.getSourceActions() & 0x1) == 0
				|| !receiver.canAcceptDrop(event.getLocation()))
			event.rejectDrag();
		else
			event.acceptDrag(1);
	}
}
