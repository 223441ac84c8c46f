package unnamed;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

import solsavo.tool.SolsaVoDialog;

public class HistoryInputDialog {
    private JDialog dialog;
    private TextComboBox historyField;
    private IconToggleButton pinButton;
    private String historyKey;
    private LocationListener callback;
    private String target;
    private int selectedIndex;
    /**
     * Maps history keys to a most recently used list of entries,
     * used to fill the combo box when the dialog is opened again
     */
    private static Map<String, List<String>> recentHistory;
    private static final String[] labels;

    static {
        final var decoded = new String[16];
        java.util.Arrays.fill(decoded, "");
        var count = 0;
        var packed = "";
        var chunkLength = '\u0002';
        var pos = -1;

        while (!packed.isEmpty()) {
            pos++;
            decoded[count++] = xorDecode(56, toXorChars(packed.substring(pos, pos + chunkLength)));

            if ((pos += chunkLength) >= packed.length()) break;

            chunkLength = packed.charAt(pos);
        }

        // The second block is decoded with another seed
        packed = "";
        chunkLength = '\u000b';
        pos = -1;

        while (!packed.isEmpty()) {
            pos++;
            decoded[count++] = xorDecode(43, toXorChars(packed.substring(pos, pos + chunkLength)));

            if ((pos += chunkLength) >= packed.length()) break;

            chunkLength = packed.charAt(pos);
        }

        labels = decoded;
    }
    /**
     * @param label The key of the history list, also appended to the title
     * @param target Passed back to the callback; cleared when the dialog is cancelled
     * @param callback Notified with the entered text
     */
    public HistoryInputDialog(Component parent, String label, String target, LocationListener callback,
            String[] knownItems, String current, int selectedIndex) {
        this.callback = callback;
        this.target = target;
        historyKey = label;
        this.selectedIndex = selectedIndex;

        dialog = SolsaVoDialog.createDialog(parent, false);
        dialog.setTitle(labels[9] + historyKey);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        var panel = new FormPanel();
        dialog.getContentPane().add(panel);

        pinButton = new IconToggleButton(
            labels[2], labels[11], IconLoader.getIcon(IconKind.PIN),
            IconLoader.getIcon(IconKind.PIN_OFF),
            labels[7],
            false);

        pinButton.setMargin(new Insets(0, 0, 0, 0));
        panel.add(pinButton, 33281);

        var argumentLabel = labels[15];
        panel.addLabel(argumentLabel, 34305);
        historyField = new TextComboBox(argumentLabel);
        panel.add(historyField, 3);

        populate(knownItems);
        historyField.setEditable(true);
        historyField.setSelectedItem(current);

        ActionListener listener = e -> {
            var command = e.getActionCommand();

            if (command.equals(labels[0])) {
                var msg = historyField.getText2();

                if (msg == null || msg.length() == 0) {
                    MessageDialog.showError(dialog, labels[12]);
                    return;
                }

                addToHistory(msg, historyKey);

                if (!pinButton.isOn()) {
                    dialog.dispose();
                }

                this.callback.onLocationChosen(this.target, msg, dialog, this.selectedIndex);
            }

            else if (command.equals(labels[13])) {
                this.target = null;
                dialog.dispose();
            }
        };

        panel.addButtonGroup(labels[8], labels[3], 515, listener);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    public static void addToHistory(String label, String key) {
        if (recentHistory == null) recentHistory = new HashMap<>();
        List<String> history = recentHistory.get(key);

        if (history == null) {
            history = new ArrayList<>();
            recentHistory.put(key, history);
        }

        var size = 10;
        history.remove(label);
        history.add(0, label);

        if (history.size() > size) {
            history.remove(history.size() - 1);
        }

        // Also record the entry under a second fixed key
        history = recentHistory.get(labels[5]);

        if (history == null) {
            history = new ArrayList<>();
            recentHistory.put(labels[5], history);
        }

        history.remove(label);
        history.add(0, label);

        if (history.size() > size) {
            history.remove(history.size() - 1);
        }
    }

    private void populate(String[] knownItems) {
        if (knownItems != null) {
            for (var s : knownItems) {
                historyField.addItem(s);
            }

            return;
        }

        var size = 0;
        var L = 10;
        var added = new HashSet<String>();

        if (recentHistory != null) {
            List<String> history = recentHistory.get(historyKey);

            if (history != null) {
                for (var i = 0; i < history.size() && size < L; i++) {
                    var item = history.get(i);

                    if (!added.contains(item)) {
                        historyField.addItem(item);
                        added.add(item);
                        size++;
                    }
                }
            }

            // Then the entries stored under the fixed key
            history = recentHistory.get(labels[14]);
            if (history != null) {
                for (var i = 0; i < history.size() && size < L; i++) {
                    var item = history.get(i);

                    if (!added.contains(item)) {
                        historyField.addItem(item);
                        added.add(item);
                        size++;
                    }
                }
            }
        }
        // Finally two fixed entries
        if (size < L && !added.contains(labels[10])) {
            historyField.addItem(labels[6]);
            size++;
        }

        if (size < L && !added.contains(labels[4])) {
            historyField.addItem(labels[1]);
        }
    }

    private static char[] toXorChars(String s) {
        var x = s.toCharArray();

        if (x.length == 1) {
            x[0] ^= 121;
        }

        return x;
    }
    /**
     * XORs each character with the seed and a fixed seven-entry key
     */
    private static String xorDecode(final int seed, char[] cs) {
        var length = cs.length;

        for (var i = 0; i < length; i++) {
            cs[i] ^= seed ^ switch (i % 7) {
            case 0:
                yield 48;
            case 1:
                yield 34;
            case 2:
                yield 121;
            case 3:
                yield 17;
            case 4:
                yield 35;
            case 5:
                yield 107;
            default:
                yield 121;
            };
        }

        return new String(cs).intern();
    }
}
