/*
 * Routes drops on the field: insertText adds the text at the drop point, and setText replaces the
 * whole text.
 */
package unnamed;

import java.awt.Point;

/** Puts text dropped on a {@link DropTextField} at the drop point. */
final class TextDropHandler implements PointHandler {

	private final DropTextField field;

	TextDropHandler(DropTextField field) {
		this.field = field;
	}

	@Override
	public boolean allowPopup(Point p) {
		// Only an enabled, editable field offers the popup.
		return field.isEnabled() && field.isEditable();
	}

	@Override
	public void insertText(String text, Point p) {
		int pos = field.viewToModel2D(p);
		// When no position is found and -1 comes back, the text goes in at the current caret.
		if (pos >= 0) {
			field.setCaretPosition(pos);
		}
		field.insertText(text);
	}

	@Override
	public void setText(String text, Point p) {
		field.setText(text);
	}
}
