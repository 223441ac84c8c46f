package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog showing a list of label/value pairs with a button to dismiss.
 */
public class ListDialog extends SolsaVoDialog {

    private static final String[] STRINGS;

    // Decodes the masked string table.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            decoded[count++] = decode(60, unmask(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        STRINGS = decoded;
    }

    public ListDialog(Window parent, List<String> list, String title) {
        super(parent);
        this.addWindowListener(new MainWindowCloseAdapter(this));
        this.setTitle(title);
        FormPanel content = new FormPanel();
        boolean first = true;
        // Entries come in pairs: a label followed by its value.
        for (int i = 0; i < list.size() - 1; i += 2) {
            content.addLabel(list.get(i),
                    (first ? 512 : 0) | 0x8000);
            content.addLabel(list.get(i + 1), (first
                    ? 512 : 0)
                    | 1 | 0x8000 | 0x80);
            first = false;
        }
        FormPanel viewPanel = new FormPanel();
        viewPanel.add(new JScrollPane(content), 543);
        this.getContentPane().add(viewPanel);
        ActionListener al = (ActionEvent evt) -> {
            String c = evt.getActionCommand();
            if (c.equals(STRINGS[0])) {
                this.dispose();
            }
        };
        viewPanel.addButtonGroup(STRINGS[1], STRINGS[0], 515, al);
        content.resetConstraints();
        this.pack();
        Dimension preferredSize = this.getSize();
        Dimension screenSize = getToolkit().getScreenSize();
        if (preferredSize.width > screenSize.width / 2) {
            preferredSize.width = screenSize.width / 2;
            this.setSize(preferredSize);
        }
        this.setLocationRelativeTo(parent);
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
