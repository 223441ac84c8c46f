/*
 * Undo action for any text component paired with an UndoManager. It reverts the most recent
 * undoable edit.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

final class UndoAction extends AbstractAction {
    final JTextComponent textComponent;
    final UndoManager undoManager;

    UndoAction(JTextComponent jTextComponent, UndoManager undoManager) {
        this.textComponent = jTextComponent;
        this.undoManager = undoManager;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        // Read-only components are left alone, and checking canUndo first keeps undo() from
        // throwing CannotUndoException when there is nothing to undo.
        if (!this.textComponent.isEditable() || !this.undoManager.canUndo()) {
            return;
        }
        this.undoManager.undo();
    }
}
