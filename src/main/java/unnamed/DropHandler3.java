/*
 * Each drag event is checked against three conditions: the string flavour, an action within the
 * accepted set, and the target's allowPopup at the pointer. Only the overlap of the user's action
 * with that set is accepted. On a drop the same checks run again before the text is read, and the
 * resulting action decides between setText and insertText.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Accepts dropped text and hands it to a {@link PointHandler}: a move
 * replaces the target's text when replacing is allowed, any other drop
 * inserts it at the drop point.
 */
final class DropHandler3 implements DropTargetListener {

	private final PointHandler target;
	private final boolean replaceOnMove;

	DropHandler3(PointHandler target, boolean replaceOnMove) {
		this.target = target;
		this.replaceOnMove = replaceOnMove;
	}

	private int acceptedActions() {
		// With replacing off, only copies pass, so a pure move drag is rejected; with replacing
		// on, both copy and move pass.
		return replaceOnMove ? DnDConstants.ACTION_COPY_OR_MOVE : DnDConstants.ACTION_COPY;
	}

	private void check(DropTargetDragEvent e) {
		if (e.isDataFlavorSupported(DataFlavor.stringFlavor)
				&& (e.getDropAction() & acceptedActions()) != 0
				&& target.allowPopup(e.getLocation())) {
			// For example, ACTION_COPY_OR_MOVE with replacing off is narrowed to ACTION_COPY.
			e.acceptDrag(e.getDropAction() & acceptedActions());
		} else {
			e.rejectDrag();
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent e) {
		check(e);
	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
		check(e);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent e) {
		check(e);
	}

	@Override
	public void dragExit(DropTargetEvent e) {
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		// The checks are repeated on the drop itself, since the pointer and the action can change
		// after the last drag event.
		int action = e.getDropAction() & acceptedActions();
		if (action == 0 || !e.isDataFlavorSupported(DataFlavor.stringFlavor)
				|| !target.allowPopup(e.getLocation())) {
			e.rejectDrop();
			return;
		}
		e.acceptDrop(action);
		String text;
		try {
			text = (String) e.getTransferable().getTransferData(DataFlavor.stringFlavor);
		} catch (Exception ex) {
			// A failed read still ends the accepted drop, reported as unsuccessful.
			e.dropComplete(false);
			return;
		}
		// Only a pure move replaces; a copy, or a copy-or-move narrowed to copy, inserts at the
		// drop point.
		if (action == DnDConstants.ACTION_MOVE) {
			target.setText(text, e.getLocation());
		} else {
			target.insertText(text, e.getLocation());
		}
		e.dropComplete(true);
	}
}
