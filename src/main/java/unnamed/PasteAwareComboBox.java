/*
 * Editable text combo box that accepts dropped data and replaces its editor's paste action. A drop
 * target on the editor component passes drops to DropHandler3, along with autoSubmit. After each
 * UI update, the editor's action map binds the standard paste action's key to a shared
 * PasteClearAction.
 */
package unnamed;

import java.awt.dnd.DropTarget;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

public class PasteAwareComboBox extends TextComboBox
{
    static Action pasteAction = TransferHandler.getPasteAction();
    /**
     * Static and created once, with the first instance to reach updateUI as its argument; later
     * instances reuse it.
     */
    private static Action pasteHandler;
    private static final String pasteActionKey = decode(127, toChars(""));

    public PasteAwareComboBox(final boolean autoSubmit, String toolTipText) {
        super(toolTipText);
        setEditable(true);
        new DropTarget(getEditor().getEditorComponent(), new DropHandler3(new TransferTarget(this), autoSubmit));
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (pasteAction != null) {
            if (pasteHandler == null) {
                pasteHandler = new PasteClearAction(this);
            }
            ActionMap am = ((JTextField) getEditor().getEditorComponent()).getActionMap();
            // Rebound on every UI update since a new look and feel may install a fresh editor with
            // its own action map.
            am.put(pasteAction.getValue(pasteActionKey), pasteHandler);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
