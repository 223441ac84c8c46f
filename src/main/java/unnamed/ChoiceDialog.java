package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

public class ChoiceDialog {
    private static final String[] STRINGS;

    // Decodes the string table of this class.
    static {
        String[] decoded = new String[9];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        outer:
        while (true) {
            int key = 70;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\f';
                        pos = -1;
                        break;
                }
                key = 77;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
                stage = 0;
            }
        }
    }

    /**
     * Shows a modal list of the options and returns the selected entry.
     *
     * @return selected option, or null if the dialog was not confirmed
     */
    public static String chooseItem(List<String> options, String type, Component c) {
        FormPanel panel = new FormPanel();
        panel.addLabel(STRINGS[8]
            + type + STRINGS[7], 33281);
        panel.addLabel(STRINGS[1], 33281);

        DefaultListModel<String> model = new DefaultListModel<>();
        TooltipList list = new TooltipList(model, STRINGS[2]);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(Math.min(options.size() * 2, 10));

        for (String m : options) {
            model.addElement(m + "" + type);
            model.addElement(m + STRINGS[6]);
        }

        list.setSelectedIndex(0);
        JDialog dialog = SolsaVoDialog.createDialog(c, true);
        list.addMouseListener(new DialogMouseHandler(dialog));
        panel.add(new JScrollPane(list), 31);
        dialog.setContentPane(panel);
        boolean[] confirmed = new boolean[1];

        panel.addButtonGroup(
            STRINGS[3],
            STRINGS[5],
            515,
            e -> {
                if (e.getActionCommand().equals(STRINGS[0])) {
                    confirmed[0] = true;
                }
                dialog.setVisible(false);
            }
        );

        panel.resetConstraints();

        dialog.setTitle(STRINGS[4]);
        dialog.pack();
        dialog.setLocationRelativeTo(c);
        dialog.setVisible(true);

        if (!confirmed[0]) {
            return null;
        }

        return (String) list.getSelectedValue();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
