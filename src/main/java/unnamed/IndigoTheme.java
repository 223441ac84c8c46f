/*
 * Configures a TypeDescriptor variant with no description and with searchable off, taking its name
 * and key from a static table decoded at class initialization. getHelper lazily builds one
 * MarkupTokenizer, keeps it in a static field and shares it with all instances. readCharset
 * ignores every argument and returns a fixed entry of the same table.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class IndigoTheme extends TypeDescriptor {

    IndigoTheme() {
        super(null);
        name = strings[2];
        // Set to null explicitly; the table's second entry is used only as readCharset's result.
        description = null;
        key = strings[0];
        mnemonic = 'X';
        shortcut = 'X';
        color = new Color(160, 130, 255);
        searchable = false;
        length = 3;
        enabled = true;
    }

    @Override
    public MatchStep getHelper() {
        if (cachedSettings != null) {
            return cachedSettings;
        }
        else {
            cachedSettings = new MarkupTokenizer();
            return cachedSettings;
        }
    }

    @Override
    protected String readCharset(AppState stateA, char chars[], int i, Charset encoding, String s) {
        return strings[1];
    }

    private static MatchStep cachedSettings;

    private static final String[] strings = new String[3];
    // The strings are stored packed: each chunk's length precedes it, and every chunk is decoded with a key.
    static {
        java.util.Arrays.fill(strings, "");
        String s = "";
        int i = 0;
        int k = s.length();
        char c = '\003';
        int l = -1;
        // strings has three slots, so the packed data must yield at most three chunks. A fourth
        // would throw ArrayIndexOutOfBoundsException during class initialization, and a chunk
        // running past the end makes substring throw.
        for (; k > 0;) {
            l++;
            strings[i++] = decode(88, prepare(s.substring(l, l + c)));
            if ((l += c) >= k)
                break;
            c = s.charAt(l);
        }
    }

    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    /**
     * Changes the given array in place, then interns the result so that equal decoded strings
     * share one instance.
     */
    private static String decode(int key, char chars[]) {
        int i = chars.length;
        int j = 0;
        do {
            if (i <= j)
                break;
            switch (j % 7) {
                case 1:
                    chars[j] ^= '\031' ^ key;
                    break;

                case 2:
                    chars[j] ^= '\032' ^ key;
                    break;

                case 6:
                    chars[j] ^= '*' ^ key;
                    break;

                case 3:
                    chars[j] ^= 'p' ^ key;
                    break;

                case 5:
                    chars[j] ^= 'w' ^ key;
                    break;

                case 4:
                    chars[j] ^= '%' ^ key;
                    break;

                case 0:
                    chars[j] ^= 'r' ^ key;
                    break;
            }
            j++;
        } while (true);
        return new String(chars).intern();
    }
}
