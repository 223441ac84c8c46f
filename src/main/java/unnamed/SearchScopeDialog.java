/*
 * Shows a dialog offering up to four scope options as checkboxes and returns the user's choices,
 * or null. The caller's flag set decides which labeled rows appear. MULTIPLE switches most texts
 * between two variants. All texts come from a string table that the static initializer fills once.
 * A one-element array shared with the button handler records whether the confirming command was
 * used. That array is read after setVisible(true) returns.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;

import solsavo.tool.SolsaVoDialog;

public class SearchScopeDialog {
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        // Nineteen slots, matching the highest index read later, 18.
        String[] decoded = new String[19];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0010';
        int pos = -1;
        outer: while (true) {
            // Chunks of the first source are decoded with key 46 and those of the second with key
            // 21. The end of the second source publishes the table.
            int key = 46;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, length));
            int stage = -1;
            while (true) {
                int previousStage = stage;
                String value = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunkLength = '\u001d';
                        pos = -1;
                        break;
                }
                key = 21;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, length));
                stage = 0;
            }
        }
    }

    /**
     * Returns null unless the confirming command was used. Otherwise each DialogResult field is
     * true only if its option was offered and its box is still selected. Options missing from
     * flags always read false. Example: flags {OPEN} with the box left checked gives true, false,
     * false, false.
     */
    public static DialogResult showScopeDialog(String message, EnumSet<FileFlag> flags, Component parent) {
        // MULTIPLE only changes wording; it never adds or removes rows.
        boolean multiple = flags.contains(FileFlag.MULTIPLE);
        FormPanel fb = new FormPanel();
        fb.add(new WrappedTextPanel(message), 33283);
        // Each box stays null unless its flag is present, which is why the final result checks for
        // null before isSelected.
        JCheckBox openBox = null;
        if(flags.contains(FileFlag.OPEN)) {
            fb.addLabel(multiple ? strings[7] : strings[10], 33793);
            // Every offered box starts checked, so confirming without changes selects all offered
            // options.
            openBox = new JCheckBox(multiple ? strings[4] : strings[6], true);
            fb.add(openBox, 32769);
        }
        JCheckBox includedBox = null;
        if(flags.contains(FileFlag.IN_PROJECTS)) {
            fb.addLabel(multiple ? strings[15] : strings[9], 33793);
            includedBox = new JCheckBox(multiple ? strings[2] : strings[11], true);
            fb.add(includedBox, 32769);
        }
        JCheckBox projectBox = null;
        if(flags.contains(FileFlag.IS_PROJECT)) {
            fb.addLabel(multiple ? strings[18] : strings[1], 33793);
            projectBox = new JCheckBox(multiple ? strings[0] : strings[14], true);
            fb.add(projectBox, 32769);
        }
        JCheckBox hasClassesBox = null;
        if(flags.contains(FileFlag.HAS_CLASSES)) {
            fb.addLabel(multiple ? strings[8] : strings[16], 33793);
            // This box uses the same text whether or not MULTIPLE is set; only its label varies.
            hasClassesBox = new JCheckBox(strings[17], true);
            fb.add(hasClassesBox, 32769);
        }
        fb.addSpacer(97);
        SolsaVoDialog dialog = SolsaVoDialog.createDialog(parent, true);
        dialog.getContentPane().add(fb);
        // A one-element array is needed because the lambda can only capture effectively final
        // locals, yet it must report which button fired.
        final boolean[] ok = new boolean[] {false};
        fb.addButtonGroup(strings[12], strings[13], 515, e -> {
            // Only an action command equal to this table entry counts as confirmation. Any other
            // command just hides the dialog and leaves ok[0] false.
            if(e.getActionCommand().equals(strings[3])) {
                ok[0] = true;
            }
            dialog.setVisible(false);
        });
        fb.resetConstraints();

        dialog.setTitle(strings[5]);
        dialog.setDoublePack(true);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);

        // A false flag here means the dialog was hidden without the confirming command, so the
        // caller gets null.
        if(!ok[0]) {
            return null;
        }
        return new DialogResult(
            openBox != null && openBox.isSelected(),
            includedBox != null && includedBox.isSelected(),
            projectBox != null && projectBox.isSelected(),
            hasClassesBox != null && hasClassesBox.isSelected()
        );
    }

    /**
     * Only single-character chunks get an extra XOR with 0x19. Because toCharArray returns a new
     * array, decode can change it in place.
     */
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with key ^ salt, the salt cycling through seven values by
     * index % 7. Example: with key 46 at index 3, salt 91 gives mask 46 ^ 91 = 117. After the last
     * index, the result is interned and returned.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] current = buffer;
            int currentSeed = seed;
            length = remaining;
            // An empty chunk returns immediately as an empty string.
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int mask = seed;
            int position = index;
            char c = target[position];
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 44;
                    break;
                case 1:
                    salt = 88;
                    break;
                case 2:
                    salt = 92;
                    break;
                case 3:
                    salt = 91;
                    break;
                case 4:
                    salt = 45;
                    break;
                case 5:
                    salt = 43;
                    break;
                default:
                    salt = 25;
                    break;
            }
            target[position] = (char) (c ^ (mask ^ salt));
            index++;
        }
    }
}
