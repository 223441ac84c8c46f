/*
 * Paste action for a PasteAwareComboBox's text field. When the system clipboard offers the flavor
 * given by TransferFlavors, the field is emptied first, so the paste replaces the text instead of
 * inserting into it. The combo box's shared paste action then runs in every case.
 */
package unnamed;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

class PasteClearAction extends AbstractAction {
    final PasteAwareComboBox comboBox;

    PasteClearAction(PasteAwareComboBox pasteAwareComboBox) {
        this.comboBox = pasteAwareComboBox;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        // The event source must be a JTextField, or this cast throws ClassCastException.
        JTextField jTextField = (JTextField) actionEvent.getSource();
        Transferable contents = ClipboardHelper.getContents(this.comboBox.getToolkit().getSystemClipboard(), this, false, null);
        if (contents != null && contents.isDataFlavorSupported(TransferFlavors.flavor())) {
            jTextField.setText("");
        }
        PasteAwareComboBox.pasteAction.actionPerformed(actionEvent);
    }
}
