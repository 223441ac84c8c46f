/*
 * Redo action for an EditorPane that replays the next edit held by the pane's undo manager.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditorRedoAction extends AbstractAction {
    final EditorPane editor;

    EditorRedoAction(EditorPane editorPane) {
        this.editor = editorPane;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        // Read-only panes and an empty redo history do nothing, so redo() is never called when it
        // would throw CannotRedoException.
        if (!this.editor.isEditable() || !this.editor.undoManager.canRedo()) {
            return;
        }
        this.editor.undoManager.redo();
    }
}
