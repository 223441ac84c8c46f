package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

/**
 * Simpler message dialog for displaying read-only text content.
 *
 */
public class TextViewerDialog extends SolsaVoDialog {

    private static final String[] STRINGS;

    // Decodes the masked string table.
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            decoded[count++] = decode(29, unmask(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        STRINGS = decoded;
    }

    public TextViewerDialog(Window owner, String title, String content) {
        super(owner);
        this.initLayout(title, content);
    }

    /**
     * Displays read-only text content in a dialog.
     *
     * @param owner component to position the dialog against
     * @param title window title
     * @param content content to view, may be multiline
     */
    public static void showTextDialog(Component owner, String title, String content) {
        Window window = owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
        TextViewerDialog dial = new TextViewerDialog(window, title, content);
        dial.setLocationRelativeTo(owner);
        dial.setVisible(true);
    }

    private void initLayout(String title, String content) {
        this.setTitle(title);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Container pane = getContentPane();
        FormPanel panel = new FormPanel();
        pane.add(panel);
        JTextArea textArea = new AccessibleTextArea(content, STRINGS[2]);
        textArea.setEditable(false);
        textArea.setBackground(pane.getBackground());
        textArea.setForeground(pane.getForeground());
        panel.add(textArea, 583);
        ActionListener al = (ActionEvent evt) -> {
            this.dispose();
        };
        panel.addButtonGroup(STRINGS[0], STRINGS[1], 515, al);
        panel.resetConstraints();
        pack();
        setResizable(false);
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
