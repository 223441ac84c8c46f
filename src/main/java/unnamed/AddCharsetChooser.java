/*
 * Sets up the shared charset file chooser as an ADD dialog. Its radio group offers two commands
 * taken from a string table, and the dialog shows a message bar. Because no chooser options are
 * passed, the base class adds no binary, charset or language controls, but it still adds the
 * file-type filters. The static initializer fills the table when the class is initialized, before
 * any constructor or isCommandDefault can read it.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

public class AddCharsetChooser extends CharsetFileChooser {
    public AddCharsetChooser(Component owner) {
        // Entry 1 is both the first command and the label to preselect, so the first radio button
        // starts selected. Entry 0 labels the group.
        super(DialogType.ADD, owner, new String[] { addStrings[1], addStrings[3] },
                addStrings[1], addStrings[0],
                EnumSet.noneOf(ChooserOption.class), EnumSet.of(ChooserFlag.SHOW_MESSAGE_BAR));
    }

    public boolean isCommandDefault() {
        // The result comes from the action command of the radio group's current selection,
        // compared with entry 2 of the table.
        return getSelectedCommand().equals(addStrings[2]);
    }

    private static final String[] addStrings;
    // Decodes the class's string table.
    static {
        // Every slot starts empty, so any slot the loop never reaches reads as an empty string
        // rather than null.
        final String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int i = 0;
        String s = "";
        int l = s.length();
        char chunkLength = '\t';
        int i2 = -1;
        // Each pass walks an encoded text in chunks. The character at the current position gives
        // the next chunk's length, the chunk is decoded into the next slot, and the position then
        // moves past it.
        label_2: while (true) {
            int xorKey = 12;
            ++i2;
            String s2 = s.substring(i2, Math.min(i2 + chunkLength, l));
            int format = -1;
            while (true) {
                final String tmp = decodeAddString(xorKey, toAddXorChars(s2));
                switch (format) {
                case 0: {
                    decoded[i++] = tmp;
                    if ((i2 += chunkLength) < l) {
                        chunkLength = s.charAt(i2);
                        break;
                    }
                    // The field is assigned only after the second pass runs out of text.
                    addStrings = decoded;
                    break label_2;
                }
                default: {
                    decoded[i++] = tmp;
                    if ((i2 += chunkLength) < l) {
                        chunkLength = s.charAt(i2);
                        continue label_2;
                    }
                    // When the first text is used up, decoding switches to a second text with its
                    // own starting chunk length.
                    s = "";
                    l = s.length();
                    chunkLength = '\b';
                    i2 = -1;
                    break;
                }
                }
                // The second pass uses a different key, and format 0 makes the end of that text
                // finish decoding.
                xorKey = 34;
                ++i2;
                s2 = s.substring(i2, Math.min(i2 + chunkLength, l));
                format = 0;
            }
        }
    }

    private static char[] toAddXorChars(String s) {
        final char[] charArray = s.toCharArray();
        // Only single-character chunks get this extra fixed XOR before the positional decode.
        if (charArray.length == 1) {
            charArray[0] ^= 0x1c;
        }
        return charArray;
    }

    private static String decodeAddString(final int n, final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            int n2 = 0;
            // Each character is XORed with the pass key combined with one of seven fixed values,
            // chosen by index modulo 7. For example, index 8 uses slot 1, so with key 12 it is
            // XORed with 12 ^ 97 = 109.
            switch (i % 7) {
                case 0: {
                    n2 = 20;
                    break;
                }
                case 1: {
                    n2 = 97;
                    break;
                }
                case 2: {
                    n2 = 48;
                    break;
                }
                case 3: {
                    n2 = 103;
                    break;
                }
                case 4: {
                    n2 = 89;
                    break;
                }
                case 5: {
                    n2 = 26;
                    break;
                }
                default: {
                    n2 = 28;
                    break;
                }
            }
            array[i] = (char) (array[i] ^ (n ^ n2));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(array).intern();
    }
}
