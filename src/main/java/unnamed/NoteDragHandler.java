/*
 * Drops are taken only while the model is active and the point lies on the desktop; indexAt finds
 * the note under the point, and drop moves that note's frame there, snapped by the dock model when
 * docking is on.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Drops on the workbench desktop that move a note: the index is the note's place in the
 * workbench's list of notes.
 */
class NoteDragHandler implements DragHandler {
	final ComponentModel model;

	NoteDragHandler(ComponentModel model) {
		this.model = model;
	}

	@Override
	public boolean canDrop(Point location) {
		return model.active && model.desktop.contains(location);
	}

	@Override
	public int indexAt(Point location) {
		for (int i = 0; i < model.notes.size(); i++) {
			DragTextBoxBase frame = NotePopup.getFrame(model.notes.get(i));
			// The point is in desktop coordinates and must be converted into each frame's own
			// before contains can test it.
			Point inFrame = SwingUtilities.convertPoint(model.desktop, location, frame);
			if (frame.contains(inFrame)) {
				// Where frames overlap, the first note in list order wins.
				return i;
			}
		}
		return -1;
	}

	@Override
	public void drop(int index, Point location) {
		// A stale index, or -1 from indexAt, is ignored.
		if (index < 0 || index >= model.notes.size()) {
			return;
		}
		DragTextBoxBase frame = NotePopup.getFrame(model.notes.get(index));
		Point target = new Point(location);
		if (model.dockEnabled) {
			model.dockModel.adjustPoint(target, 0, 0);
		}
		frame.setAnchorBounds(target.x, target.y, frame.getWidth(), frame.getHeight());
		frame.revalidateOwner();
	}

	@Override
	public void reset() {
		for (NotePopup note : model.notes) {
			NotePopup.getFrame(note).setHighlighted(false);
		}
	}

	@Override
	public Component getComponent() {
		return model.desktop;
	}
}
