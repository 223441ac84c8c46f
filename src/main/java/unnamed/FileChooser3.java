/*
 * Shows a modal file or directory chooser that is built on the first call and reused by later
 * calls, and returns the selected file only when the dialog reports approval. A listener
 * registered when the dialog is built sets the approved flag and hides the dialog. chooseFile
 * clears that flag before showing the dialog and reads it after the modal dialog closes. The
 * filter, the title prefix and the approve command come from a string table that a static block
 * fills.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.EnumSet;

/**
 * File chooser strategy that reuses a single modal chooser dialog.
 */
public class FileChooser3 implements FileChooserStrategy {
    private BaseFileChooser dialog;
    private boolean approved;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\b';
        int position = -1;
        while (packedLength > 0) {
            position++;
            // Each part starts one char after position. After it is decoded, the char at the
            // part's end gives the next part's length, and the loop ends once position reaches
            // packedLength.
            decoded[count++] = decode(21, toChars(packed.substring(position, position + partLength)));
            if ((position += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        strings = decoded;
    }

    public FileChooser3() {
    }

    @Override
    public File chooseFile(Component component, String selector, SelectionMode selectionMode) {
        // The settings below are applied only when the dialog is first built, so later calls reuse
        // the first call's title, filter, directory and selection mode.
        if (dialog == null) {
            EnumSet<ChooserFlag> flags = EnumSet.noneOf(ChooserFlag.class);
            dialog = new BaseFileChooser(DialogType.CHOOSE, component, selector, flags, null);
            if (selectionMode != SelectionMode.DIRECTORY) {
                ExtensionFilter filter = new ExtensionFilter(strings[0]);
                dialog.addChoosableFileFilter(filter);
                dialog.setFileFilter(filter);
            }
            dialog.setDialogTitle(strings[1] + selector);
            dialog.getDialog().setModal(true);
            dialog.setCurrentDirectory(DefaultDirectory.getCurrentFile());
            if (selectionMode == SelectionMode.DIRECTORY) {
                dialog.setFileSelectionMode(1);
            }
            dialog.addActionListener(event -> {
                String command = event.getActionCommand();
                // Only the approve command sets the flag; any other way of closing the dialog
                // leaves approved false.
                if (command.equals(strings[2])) {
                    approved = true;
                    dialog.setDialogVisible(false);
                }
            });
        }
        // Resetting the flag before each showing makes a dialog closed without approval return
        // null, even after an earlier approved call.
        approved = false;
        dialog.setDialogVisible(true);
        return approved ? dialog.getSelectedFile() : null;
    }

    /**
     * Only one-char strings get an extra XOR with 0x49 before decoding; longer strings pass
     * through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where mask cycles through seven values by index
     * modulo 7. For example, with key 21 the char at index 0 is XORed with 21 ^ 75 = 94. The
     * result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
