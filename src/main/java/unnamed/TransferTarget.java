/*
 * Lets text be dropped or pasted into a PasteAwareComboBox's editor, either by inserting it at the
 * caret or by replacing the whole content. The point argument is ignored throughout.
 */
package unnamed;

import java.awt.Point;

import javax.swing.JTextField;

class TransferTarget implements PointHandler {
	final PasteAwareComboBox combo;

	TransferTarget(PasteAwareComboBox combo) {
		this.combo = combo;
	}

	@Override
	public boolean allowPopup(Point p) {
		return true;
	}

	@Override
	public void insertText(String text, Point p) {
		// Assumes the editor component is a JTextField. Any current selection is overwritten, or
		// the text is inserted at the caret when nothing is selected.
		JTextField field = (JTextField) combo.getEditor().getEditorComponent();
		field.replaceSelection(text);
	}

	@Override
	public void setText(String text, Point p) {
		// Both the editor text and the selected item are set, so the two stay consistent.
		combo.getEditor().setItem(text);
		combo.setSelectedItem(text);
	}
}
