/*
 * Creates a note on the model's desktop as a pale yellow padded label inside a draggable frame. It
 * places the frame so the label's top-left lands at the requested point and registers the note in
 * the model's note list. The editor dialog is built on first use and reused.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class NotePopup {
	private DragTextBoxBase frame;
	private JLabel label;
	private String text;
	private NoteEditor editor;

	final ComponentModel model;

	NotePopup(ComponentModel model0, Point location, boolean visible, String text, boolean snap) {
		model = model0;
		this.text = text;
		frame = new DragTextBox(model, this);

		NoteListener listener = new NoteListener(this, model0);

		label = new PaddedLabel(this, text, model0, listener);
		label.setOpaque(true);
		label.setBackground(new Color(0xFFFFDC));
		label.setForeground(model0.noteForeground);
		label.setBorder(model0.noteBorder);
		if (this.text != null) {
			label.setText(this.text);
		}

		frame.getContentPane().add(label);
		frame.setTransparent(visible);
		frame.pack();
		model0.desktop.add(frame);
		frame.validate();

		// Finds the label origin in frame coordinates so that offset can be subtracted from the
		// target point.
		Point labelPos = SwingUtilities.convertPoint(label, 0, 0, frame);
		if (snap) {
			if (model0.dockEnabled) {
				// The dock model sees the location only when both snap and docking are on, and it
				// does so before the position is computed.
				model0.dockModel.adjustPoint(location, 0, 0);
			}
		}

		Point position = new Point(location.x - labelPos.x, location.y - labelPos.y);
		Insets insets = frame.getAnchorInsets();
		// The anchor insets set the minimum position: with a left inset of 3, x can go no lower
		// than 5 - 3 = 2, and y is floored at 2 minus the top inset.
		position.x = Math.max(5 - insets.left, position.x);
		position.y = Math.max(2 - insets.top, position.y);
		frame.setLocation(position);
		frame.setVisible(true);

		model0.notes.add(this);
	}

	public void showEditor(Component parent) {
		// There is one editor per note, so later calls reuse the same dialog.
		if (editor == null) {
			editor = new NoteEditor(model, this);
		}

		editor.show(parent);
	}

	static JLabel getLabel(NotePopup p) {
		return p.label;
	}

	static DragTextBoxBase getFrame(NotePopup p) {
		return p.frame;
	}

	static String getText(NotePopup p) {
		return p.text;
	}

	static String setText(NotePopup p, String text) {
		p.text = text;
		return text;
	}

	static NoteEditor getEditor(NotePopup p) {
		return p.editor;
	}

}
