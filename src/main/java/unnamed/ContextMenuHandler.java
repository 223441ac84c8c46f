/*
 * Shows an undo/redo popup menu over the edit text field at the clicked point, built from the
 * editor pane's undo manager.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

class ContextMenuHandler extends ClickHandler2 {

	final EditorPane editorPane;
	final JTextField editTextField;

	ContextMenuHandler(EditorPane editorPane, JTextField editTextField) {
		this.editorPane = editorPane;
		this.editTextField = editTextField;
	}

	@Override
	public void onClick(Component component, int x, int y) {
		// A new popup is built on every click rather than kept between clicks.
		JPopupMenu popup = UndoRedoActions.createMenu(editTextField, editorPane.undoManager);
		popup.show(editTextField, x, y);
	}
}
