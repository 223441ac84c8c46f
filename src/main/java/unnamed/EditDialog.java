package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/**
 * This dialog is used to add or edit an entry in the table of its owning
 * <I>ValueTablePanel</I>. In pair mode it has a second field and a flag.
 * Typical use:
 * <P><UL>
 * <LI><I>EditDialog.</I><B>setEntry</B>()</LI>
 * <LI><I>EditDialog.</I><B>show</B>()</LI>
 * </UL></P>
 */
class EditDialog extends SolsaVoDialog
        implements ActionListener {
    /**
     * Whether the owner's file filter was the chooser's filter when it was
     * last used for the first field in pair mode.
     */
    private boolean filterWasSet;
    /**
     * Get user input here. Always used.
     */
    private JTextField valueField;
    /**
     * Second input field; only present in pair mode.
     */
    private JTextField secondField;
    /**
     * Flag check box; only present in pair mode.
     */
    private JCheckBox flagCheck;
    /**
     * The ValueTablePanel that created this EditDialog.
     */
    final ValueTablePanel owner;
    /**
     * The entry being edited, or NULL when a new entry is created.
     */
    private TaggedString entry;
    /**
     * The entry's row. Used to fire the table row update.
     */
    private int entryRow;
    /**
     * Whether the file chooser was last opened for the second field; the
     * chosen path then goes there instead of the first field.
     */
    private boolean directoryMode;

    /**
     * Creates the dialog and lays it out.
     *
     * @param panel  The table panel that created this EditDialog.
     * @param window The window that owns this dialog.
     */
    EditDialog(ValueTablePanel panel, Window window) {
        super(window
                , true);
        owner = panel;
        init();
    }

    /*****************************************************************************
     * Library Method:  actionPerformed[INTERFACE;OVERRIDE]</FONT>
     * <BR>
     * Handles the buttons of this dialog. From ActionListener.
     *
     * @param event The action event. Commands that belong to no control of
     *              this dialog are ignored.
     ****************************************************************************/
    @Override
    public void actionPerformed(ActionEvent event) {
        String act = event.getActionCommand();
        if (act.equals(strings[9])) {
            String res = valueField.getText();
            if (owner.editable)
                res += "" + secondField.getText() + (flagCheck.isSelected() ? "" : strings[6]);
            if (entry == null) // Add a new entry
                owner.tableModel.addRow(new TaggedString(res, true, null));
            else // Update the existing entry
            {
                TaggedString.setRaw(entry, res);
                owner.tableModel.fireTableRowsUpdated(entryRow, entryRow);
            }
            setVisible(false);
        } else if (act.equals(strings[14]))
            setVisible(false);
        else if (act.startsWith(strings[4])) {
            boolean wantDirectory = act.equals(strings[8]);
            boolean initDialog = owner.extra == null;
            if (initDialog) {
                owner.extra = new BaseFileChooser(DialogType.CHOOSE, this, "", EnumSet.noneOf(ChooserFlag.class), null);
                owner.extra.getDialog().setModal(true);
                owner.extra.setCurrentDirectory(DefaultDirectory.getCurrentFile());
                owner.extra.addActionListener(e -> {
                    String act1 = e.getActionCommand();
                    if (act1.equals(strings[10])) {
                        File f = owner.extra.getSelectedFile();
                        if (f == null) // Nothing selected
                            return;
                        // Store the path in the field the chooser was opened for
                        if (!directoryMode)
                            valueField.setText(f.getAbsolutePath());
                        else
                            secondField.setText(f.getAbsolutePath());
                        // Hide the chooser
                        owner.extra.setDialogVisible(false);
                    }
                });
            }
            if (owner.editable && wantDirectory)
                owner.extra.setDialogTitle(strings[1]);
            else
                owner.extra.setDialogTitle(owner.title);
            if (owner.editable)
                owner.extra.setFileSelectionMode(wantDirectory ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
            else
                owner.extra.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Update file filter
            boolean wasFilterSet = filterWasSet;
            if (owner.editable && !directoryMode && !initDialog)
                filterWasSet = owner.extra.getFileFilter() == ValueTablePanel.resolver;
            if (directoryMode != wantDirectory || initDialog) {
                owner.extra.resetChoosableFileFilters();
                if (owner.editable && !wantDirectory) {
                    owner.extra.addChoosableFileFilter(ValueTablePanel.resolver);

                    if (initDialog || wasFilterSet)
                        owner.extra.setFileFilter(ValueTablePanel.resolver);
                    else
                        owner.extra.setFileFilter(owner.extra
                                .getAcceptAllFileFilter());
                }
            }
            directoryMode = wantDirectory;
            // Show the chooser
            owner.extra.setDialogVisible(true);
        }
    }

    /*****************************************************************************
     * Library Method:  setEntry</A>
     * <BR>
     * Sets the entry to be edited by this dialog, updates the title and fills
     * in the fields.
     *
     * @param par1 The entry to be edited, or NULL when adding a new entry.
     * @param par2 The row of the entry in the table.
     ****************************************************************************/
    public void setEntry(TaggedString par1, int par2) {
        entry = par1;
        entryRow = par2;
        if (entry == null) {
            setTitle(strings[15] + owner.title);
            valueField.setText("");
            if (secondField != null)
                secondField.setText("");
            if (flagCheck != null)
                flagCheck.setSelected(true);
        } else {
            setTitle(strings[7] + owner.title);
            valueField.setText(entry.getNameAt(0));
            if (secondField != null)
                secondField.setText(entry.getNameAt(1));
            if (flagCheck != null)
                flagCheck.setSelected(
                        !strings[16].equals(entry.getNameAt(2)));
        }
        pack();
    }

    /*****************************************************************************
     * Library Method:  updateFlagVisibility</A>
     * <BR>
     * Shows the flag check box only while the "expanded" flag of the
     * ValueTablePanel is set, and resizes the dialog when that changes.
     ****************************************************************************/
    public void updateFlagVisibility() {
        if (flagCheck == null)
            return;
        if (flagCheck.isVisible() == owner.expanded)
            return;
        flagCheck.setVisible(owner.expanded);
        pack();
    }

    /**
     * <FONT SIZE="-1">Called by the constructor to lay out the dialog.</FONT>
     */
    private void init() {
        setTitle(strings[17] + owner.title);
        FormPanel g = new FormPanel();
        getContentPane().add(g);


        // First field
        // ----------------------------------------------------------
        String label = owner.editable ? strings[0] : strings[12];
        g.addLabel(label, 16896);

        valueField = new AccessibleTextField(30, label);
        g.add(valueField, 650);
        g.addButton(strings[5], 641, this);
        if (owner.editable) {
            // Second field
            // ---------------------------------------
            String capt = strings[3];
            g.addLabel(capt, 16896);
            secondField = new AccessibleTextField(30, capt);
            g.add(secondField, 522);
            g.addButton(strings[4]
                    , 641, this)
                    .setActionCommand(strings[18]);
            // Flag
            // -------------------------
            flagCheck = new JCheckBox(strings[2], true);
            g.add(flagCheck, 33281);
            updateFlagVisibility();
        }

        // Button row
        // ----------------------------------------------------------
        g.addButtonGroup(strings[11], strings[13], 515, this);
        g.resetConstraints();
    }

    private static final String[] strings;

    private static final char[] prepareChars(String text) {
        char[] refChars = text.toCharArray();
        if (refChars.length == 1)
            refChars[0] ^= 35;
        return refChars;
    }

    static {
        String[] decoded = new String[19];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char partLength = '\u001a';
        int pos = -1;
        outer:
        while (true) {
            int key = 86;
            pos++;
            String part = encoded.substring(pos, Math.min(pos + partLength, length));
            int stage = -1;
            while (true) {
                String value = decodeString(key, prepareChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < length) {
                            partLength = encoded.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < length) {
                            partLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        partLength = '\u0004';
                        pos = -1;
                        break;
                }
                key = 77;
                pos++;
                part = encoded.substring(pos, Math.min(pos + partLength, length));
                stage = 0;
            }
        }
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int keyChar;
            switch (index % 7) {
                case 0:
                    keyChar = 26;
                    break;
                case 1:
                    keyChar = 67;
                    break;
                case 2:
                    keyChar = 43;
                    break;
                case 3:
                    keyChar = 114;
                    break;
                case 4:
                    keyChar = 84;
                    break;
                case 5:
                    keyChar = 66;
                    break;
                default:
                    keyChar = 35;
            }
            chars[index] = (char) (chars[index] ^ (key ^ keyChar));
        }
        return (new String(chars)).intern();
    }
}
