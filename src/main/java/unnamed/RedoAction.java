/*
 * Redo action for any text component paired with an UndoManager. It applies the next redoable
 * edit.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

final class RedoAction extends AbstractAction {
    final JTextComponent textComponent;
    final UndoManager undoManager;

    RedoAction(JTextComponent jTextComponent, UndoManager undoManager) {
        this.textComponent = jTextComponent;
        this.undoManager = undoManager;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        // Read-only components are left alone, and checking canRedo first keeps redo() from
        // throwing CannotRedoException when the redo history is empty.
        if (!this.textComponent.isEditable() || !this.undoManager.canRedo()) {
            return;
        }
        this.undoManager.redo();
    }
}
