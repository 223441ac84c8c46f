/*
 * Shows an undo and redo popup for one text component. Each click asks UndoRedoActions.createMenu
 * for a menu built from the stored component and UndoManager, then shows it at the click point.
 */
package unnamed;

import java.awt.Component;

import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

final class UndoPopupListener extends ClickHandler2 {
    final JTextComponent textComponent;
    final UndoManager undoManager;

    UndoPopupListener(JTextComponent comp, UndoManager manager) {
        textComponent = comp;
        undoManager = manager;
    }

    @Override
    public void onClick(Component comp, int x, int y) {
        // The comp argument is ignored, and the menu is always placed relative to textComponent.
        UndoRedoActions.createMenu(textComponent, undoManager).show(textComponent, x, y);
    }
}
