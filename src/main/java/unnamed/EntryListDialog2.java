package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

public class EntryListDialog2 {
    NameBinding owner;

    SolsaVoDialog dialog;
    private DropIndicatorTable table;
    RowMovableModel model;
    private ButtonBar buttonBar;
    private EntryDialog2 addDialog;
    private EntryDialog2 editDialog;
    private ItemListDialog2 optionsDialog;


    public EntryListDialog2(Frame owner, NameBinding entrySink) {
        this.owner = entrySink;

        this.dialog = new SolsaVoDialog(owner);
        FormPanel form = new FormPanel();
        this.dialog.setContentPane(form);

        table = new TenRowTable(this, 2, null);
        table.setShowGrid(false);
        table.setTransferHandler(null);
        model = (RowMovableModel) table.getModel();
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setColumnSelectionAllowed(false);
        table.getSelectionModel().addListSelectionListener(e -> {
            if (e.getValueIsAdjusting()) {
                return;
            }
            updateButtons(table.getSelectedRowCount());
        });

        SizedViewportScrollPane toolbar = new SizedViewportScrollPane(this, table, 15, 1);

        form.addLabel(strings[45], 34305);
        form.addSpanned(toolbar, 542, 3);
        ActionListener actions = this::onAction;
        buttonBar = form.addButtonRow(strings[51], 1,
                actions, 16913);

        ActionListener actions2 = e -> {
            String command = e.getActionCommand();
            if (command.equals(strings[31])) {
                dialog.setVisible(false);
            } else if (command.equals(strings[8])) {
                EntryListDialog2.this.owner.setName(copyAllText());
            } else if (command.equals(strings[46])) {
                EntryListDialog2.this.owner.setName(copyAllText());
                dialog.setVisible(false);
            }
        };
        form.addButtonGroup(strings[11],
                strings[48], 515, actions2);
        form.resetConstraints();

        //register the shortcut+C and shortcut+V keys
        KeyBindingAction.bindKey(dialog.getRootPane().getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW), KeyEvent.VK_C,
                ComponentUtil.MENU_SHORTCUT_MASK, dialog.getRootPane().getActionMap(),
                strings[53], actions);
        KeyBindingAction.bindKey(dialog.getRootPane().getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW), KeyEvent.VK_V,
                ComponentUtil.MENU_SHORTCUT_MASK, dialog.getRootPane().getActionMap(),
                strings[39], actions);

        dialog.pack();
        updateButtons(0);
    }

    private static Pattern pattern;


    private String copyAllText() {
        if (this.model.getRowCount() == 0) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < this.model.getRowCount(); i++) {
            VersionedItem entry = (VersionedItem) this.model.getRow(i);
            if (i > 0) {
                text.append('\n');
            }
            if (!VersionedItem.isEnabled(entry)) {
                text.append('-');
            }
            text.append(VersionedItem.getId(entry));
        }
        return text.toString();
    }


    private void updateButtons(int selectedCount) {
        boolean anySelected = selectedCount > 0;
        buttonBar.setButtonsEnabled(anySelected);

        buttonBar.findButton(strings[1]).setEnabled(true);
        buttonBar.findButton(strings[47]).setEnabled(true);
        buttonBar.findButton(strings[58])
                .setEnabled(selectedCount == 1);
        buttonBar.findButton(strings[7]).setEnabled(true);
        buttonBar.findButton(strings[41]).setEnabled(true);
    }

    public void showDialog(Component parent, String extra) {
        dialog.setTitle(strings[30] + extra + strings[37]);
        if (dialog.isVisible()) {
            dialog.toFront();
            return;
        }
        loadEntries(owner.getName());
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    public void onAction(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(strings[55])) {
            if (addDialog == null) {
                addDialog = new EntryDialog2(this,
                        true);
            }
            addDialog.clearFields();
            addDialog.setLocationRelativeTo(dialog);
            addDialog.setVisible(true);
        } else if (command.equals(strings[42])) {
            if (optionsDialog == null) {
                optionsDialog = new ItemListDialog2(this);
            }
            optionsDialog.reloadEntries();
            optionsDialog.setLocationRelativeTo(dialog, SolsaVoDialog.Location.RIGHT);
            optionsDialog.setVisible(true);
        } else if (command.equals(strings[35])) {
            int i = table.getSelectedRow();
            if (i < 0) {
                return;
            }
            if (editDialog == null) {
                editDialog = new EntryDialog2(this, false);
            }
            editDialog.loadEntry(i);
            editDialog.setLocationRelativeTo(dialog);
            editDialog.setVisible(true);
        } else if (command.equals(strings[59])) {
            int[] indices = table.getSelectedRows();
            if (indices.length == 0) {
                return;
            }
            String message = indices.length > 1 ?
                    (strings[36] + indices.length + strings[60])
                    : strings[13] + model.getRow(indices[0]) + strings[21];
            int answer = MessageDialog.showQuestion(dialog,
                    message,
                    strings[49],
                    strings[56],
                    strings[46]
            ).getChoice();
            if (answer != 0) {
                return;
            }
            for (int i = indices.length - 1; i >= 0; i--) {
                model.removeRowAt(indices[i]);
            }
        } else if (command.equals(strings[40])) {
            int[] indices = table.getSelectedRows();
            if (indices.length == 0) {
                return;
            }
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < indices.length; j++) {
                if (j > 0) {
                    text.append('\n');
                }
                VersionedItem entry = (VersionedItem) model.getRow(indices[j]);
                if (!VersionedItem.isEnabled(entry)) {
                    text.append('-');
                }
                text.append(VersionedItem.getName(entry));
            }
            StringSelection selection = new StringSelection(text.toString());
            ClipboardHelper.setContents(
                    dialog.getToolkit().getSystemClipboard(),
                    selection, selection, true, dialog);
        } else if (command.equals(strings[39])) {
            Transferable clipboard = ClipboardHelper.getContents(
                    dialog.getToolkit().getSystemClipboard(), this,
                    true, dialog);
            if (clipboard == null) {
                return;
            }
            Object texts = ClipboardHelper.getTransferData(clipboard,
                    DataFlavor.stringFlavor);
            if (texts instanceof String) {
                pasteEntries((String) texts);
            }
        } else if (command.equals(strings[29])) {
            Object[] rows = model.toRowArray();
            Arrays.sort(rows);

            for (int i = 0; i < rows.length; i++) {
                model.setRowAt((Openable) rows[i], i);
            }
        }
    }

    /**
     * Adds the given lines to the item list, each one normalized by
     * {@link #parseEntry(String)} first. Lines that cannot be parsed and
     * entries that are already present are skipped.
     *
     * @param text the clipboard contents
     */
    private void pasteEntries(String text) {
        if (text == null) {
            return;
        }
        String[] lines = text.split("\n");
        for (String line : lines) {
            boolean enabled = true;
            if (line.startsWith("")) {
                line = line.substring(1);
                enabled = false;
            }
            try {
                VersionedItem entry = new VersionedItem(parseEntry(line));
                if (!enabled) {
                    VersionedItem.setEnabled(entry, false);
                }
                if (!model.containsRow(entry)) {
                    model.addRow(entry);
                }
            } catch (ParseError err) {
                //skip entry
            }
        }
    }

    /**
     * Validates and normalizes a pasted item line.
     *
     * @param entry The raw pasted line
     * @return The normalized entry
     * @throws ParseError Empty line, malformed signature, or other parsing problems.
     */
    static String parseEntry(String entry) throws ParseError {
        entry = entry.trim();
        if (entry.length() == 0) {
            throw new ParseError(strings[26]);
        }

        entry = entry.replaceAll(strings[19], "")
                .replaceAll(strings[54], "")
                .replaceAll(strings[18], "")
                .replaceAll(strings[3], "");

        if (entry.equals(strings[4])) {
            return strings[34];
        }
        if (entry.equals(strings[15])) {
            return strings[52];
        }
        if (entry.equals(strings[23])) {
            return strings[32];
        }

        Matcher m = pattern.matcher(entry);
        if (!m.find(0)) {
            String text = SignatureUtil.findClassName(entry, false);
            if (text != null) {
                throw new ParseError(text);
            }
            return entry;
        }

        String begin = entry.substring(0, m.start());
        if (!begin.equals("")) {
            String msg = SignatureUtil.findClassName(begin, false);
            if (msg != null) {
                throw new ParseError(msg);
            }
        }

        String end = entry.substring(m.end());
        m = pattern.matcher(end);
        if (m.find(0)) {
            String[] vals;
            try {
                vals = SignatureUtil.parseMethod(end);
            } catch (ScopeError err) {
                throw new ParseError(ExceptionMessages.getErrorMessage(err));
            }
            //swap the two parts
            return begin + "" + vals[1] + vals[0];
        }
        if (end.startsWith(begin + "")) {
            end = strings[16] + end.substring(begin.length());
            String[] vals;
            try {
                vals = SignatureUtil.parseMethod(end);
            } catch (ScopeError err) {
                throw new ParseError(ExceptionMessages.getErrorMessage(err));
            }
            //swap the two parts
            return begin + "" + vals[1] + vals[0];
        }

        if (end.equals(strings[20]) ||
                end.equals(strings[25]) ||
                end.equals(strings[38])) {
            //accepted without validation
        } else {
            String msg = SignatureUtil.findClassName(end, false);
            if (msg != null) {
                throw new ParseError(msg);
            }
        }
        if (end.equals(begin)) {
            end = strings[0];
        }
        return begin + "" + end;
    }


    /**
     * Splits an entry into two display parts.
     *
     * @param text Line to parse
     * @return The two parts of the entry
     * @throws ParseError if the entry is malformed
     */
    static String[] splitEntry(String text) throws ParseError {
        String[] z = new String[2];

        String trimmed = text.trim();
        int i;
        if (trimmed.indexOf('#') < 0) {
            //no '#': a single name
            String msg = SignatureUtil.findClassName(trimmed, false);
            if (msg != null) {
                throw new ParseError(msg);
            }
            z[0] = trimmed;
            z[1] = strings[28];
            return z;
        }

        String[] split = text.split("");
        if (split.length != 2) {
            throw new ParseError(strings[24]);
        }

        if (!split[0].equals("")) {
            String msg = SignatureUtil.findClassName(split[0], false);
            if (msg != null) {
                throw new ParseError(msg);
            }
        }

        //'(' starts a parameter list
        i = split[1].indexOf('(');
        if (i < 0) {
            if (split[1].equals(strings[0])) {
                //allow this case
            } else if (split[1].equals(strings[57])) {
                //allow this case
            } else if (split[1].equals(strings[17])) {
                //allow this case
            } else {
                String msg = SignatureUtil.findClassName(split[1], false);
                if (msg != null) {
                    throw new ParseError(msg);
                }
            }
            if (split[1].equals(strings[0]) && !split[0].equals("")) {
                z[0] = split[0] + ' ' + split[0];
                z[1] = strings[10];
                return z;
            }
            if (split[1].equals(strings[57])) {
                z[0] = strings[33];
                z[1] = strings[22];
            } else if (split[1].equals(strings[0])) {
                z[0] = strings[50];
                z[1] = strings[14];
            } else if (split[1].equals(strings[17])) {
                z[0] = strings[61];
                z[1] = strings[43];
            } else {
                z[0] = split[0] + ' ' + split[1];
                z[1] = strings[9];
            }
            return z; //single-word entry
        }
        String funcName = split[1].substring(0, i);
        String parms = split[1].substring(i);
        if (funcName.equals(strings[0])) {
            String converted = SignatureUtil.describeMethod(parms, split[0], null);
            String omitChars = strings[5];
            if (converted.startsWith(omitChars)) {
                //drop the leading prefix
                converted = converted.substring(omitChars.length());
            }
            z[0] = split[0] + ' ' + converted;
            z[1] = strings[44];
            return z;
        } else if (funcName.equals(strings[57]) && parms.equals(strings[6])) {
            z[0] = split[0] + ' '
                    + SignatureUtil.describeMethod(parms, funcName, null);
            z[1] = strings[2];
            return z;
        }
        //regular entries
        z[0] = split[0] + ' ' + SignatureUtil.describeMethod(
                parms, funcName, null);
        z[1] = strings[27];
        return z;
    }

    private void loadEntries(String text) {
        this.model.clearRows();
        if (text == null) {
            return;
        }
        String[] list = text.split("\n");
        for (String line : list) {
            boolean enabled = true;
            if (line.startsWith("")) {
                line = line.substring(1);
                enabled = false;
            }
            try {
                VersionedItem entry = new VersionedItem(line);
                if (!enabled) {
                    VersionedItem.setEnabled(entry, false);
                }
                if (!this.model.containsRow(entry)) {
                    this.model.addRow(entry);
                }
            } catch (ParseError err) {
                //skip entry
            }
        }
    }

    /* Statics */
    private static final String[] strings;

    //decodes the packed string table
    static {
        String[] table = new String[62];
        java.util.Arrays.fill(table, "");
        int ti = 0;
        String source = "";
        int sl = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer:
        while (true) {
            int key = 70;
            offset++;
            String chunk = source.substring(offset, Math.min(offset + chunkLength, sl));
            int stage = -1;
            while (true) {
                String value = decodeString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        table[ti++] = value;
                        if ((offset += chunkLength) < sl) {
                            chunkLength = source.charAt(offset);
                            break;
                        }
                        strings = table;
                        pattern = Pattern.compile(strings[12]);
                        break outer;
                    default:
                        table[ti++] = value;
                        if ((offset += chunkLength) < sl) {
                            chunkLength = source.charAt(offset);
                            continue outer;
                        }
                        source = "";
                        sl = "".length();
                        chunkLength = '\u0010';
                        offset = -1;
                        break;
                }
                key = 42;
                offset++;
                chunk = source.substring(offset, Math.min(offset + chunkLength, sl));
                stage = 0;
            }
        }
    }

    private static char[] toCharBuffer(String text) {
        char[] chars = text.toCharArray();
        return chars.length == 1 ? handleShortWord(chars) : chars;
    }

    private static char[] handleShortWord(char[] chars) {
        chars[0] ^= 120;
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int indx, i, n;
        char[] buf = chars;
        int t = key;
        for (i = 0, n = buf.length; i < n; i++) {
            indx = i % 7;
            buf[i] = (char) (buf[i] ^ t ^ (indx == 0 ? 8 : indx == 1 ? 8
                    : indx == 2 ? 108 : indx == 3 ? 1 : indx == 4 ? 36
                    : indx == 5 ? 67 : 120));
        }
        return new String(buf).intern();
    }
}
