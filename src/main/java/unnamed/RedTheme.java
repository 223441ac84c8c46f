/*
 * Configures a TypeDescriptor variant whose constructor sets the name, a color and '?' as both
 * shortcut and mnemonic, and leaves key and description unset. readText and readCharset each
 * return a fixed entry of a static table decoded at class initialization. No helper or cursor is
 * overridden here.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class RedTheme extends TypeDescriptor {

    RedTheme() {
        super(null);
        name = strings[2];
        shortcut = '?';
        mnemonic = '?';
        color = new Color(235, 175, 175);
    }

    @Override
    protected String readText(AppState stateA, char chars[], int i, String s) {
        return strings[1];
    }

    @Override
    protected String readCharset(AppState stateA, char chars[], int i, Charset encoding, String s) {
        return strings[0];
    }

    private static final String[] strings = new String[3];
    // The strings are stored packed: each chunk's length precedes it, and every chunk is decoded with a key.
    static {
        java.util.Arrays.fill(strings, "");
        String s = "";
        int i = 0;
        int k = s.length();
        // The first chunk's length is this constant; each later length is read from the data
        // itself.
        char c = '6';
        int l = -1;
        for (; k > 0;) {
            l++;
            strings[i++] = decode(109, prepare(s.substring(l, l + c)));
            if ((l += c) >= k)
                break;
            c = s.charAt(l);
        }
    }

    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1) {
            // Only chunks of length one take this extra XOR, so prepare leaves longer chunks
            // untouched.
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    private static String decode(int key, char chars[]) {
        int i = chars.length;
        int j = 0;
        do {
            // The length check at the top of the loop lets an empty array return at once;
            // otherwise each index gets exactly one XOR.
            if (i <= j)
                break;
            switch (j % 7) {
                case 0:
                    chars[j] ^= ' ' ^ key;
                    break;

                case 1:
                    chars[j] ^= '#' ^ key;
                    break;

                case 2:
                    chars[j] ^= 'n' ^ key;
                    break;

                case 4:
                    chars[j] ^= '\t' ^ key;
                    break;

                case 5:
                    chars[j] ^= 'L' ^ key;
                    break;

                case 3:
                    chars[j] ^= 'P' ^ key;
                    break;

                case 6:
                    chars[j] ^= '\177' ^ key;
                    break;
            }
            j++;
        } while (true);
        return new String(chars).intern();
    }
}
