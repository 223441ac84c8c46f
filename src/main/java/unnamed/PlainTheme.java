/*
 * Configures a minimal TypeDescriptor variant whose constructor sets only name, key and shortcut.
 * Its two readers return fixed entries of a static table, which the static block fills from two
 * packed runs decoded with different keys. No helper or cursor is overridden here.
 */
package unnamed;

import java.nio.charset.Charset;

class PlainTheme extends TypeDescriptor {

    PlainTheme() {
        super(null);
        name = strings[1];
        key = strings[0];
        shortcut = 'P';
    }

    @Override
    protected String readText(AppState stateA, char chars[], int i, String s) {
        // Returns the same table entry whatever the arguments; readCharset below does likewise
        // with a different slot.
        return strings[2];
    }

    @Override
    protected String readCharset(AppState stateA, char chars[], int i, Charset encoding, String s) {
        return strings[3];
    }

    private static final String[] strings = new String[4];
    // The strings are stored packed: each chunk's length precedes it, and every chunk is decoded with a key.
    static {
        java.util.Arrays.fill(strings, "");
        String s = "";
        int i = 0;
        int k = s.length();
        char c = '\003';
        int l = -1;
        for (; k > 0;) {
            l++;
            strings[i++] = decode(63, prepare(s.substring(l, l + c)));
            if ((l += c) >= k)
                break;
            c = s.charAt(l);
        }
        s = "";
        k = s.length();
        // i carries over from the first run, so this run's chunks fill the following slots; its
        // first chunk length comes from this constant rather than from the data.
        c = '\026';
        l = -1;
        for (; k > 0;) {
            l++;
            strings[i++] = decode(12, prepare(s.substring(l, l + c)));
            if ((l += c) >= k)
                break;
            c = s.charAt(l);
        }
    }

    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        // A single-char chunk is XORed with a fixed mask here, and decode then XORs it again.
        if (chars.length == 1) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decode(int key, char chars[]) {
        int i = chars.length;
        int j = 0;
        do {
            if (i <= j)
                break;
            switch (j % 7) {
                case 0:
                    chars[j] ^= 'B' ^ key;
                    break;

                case 1:
                    chars[j] ^= 'd' ^ key;
                    break;

                case 3:
                    chars[j] ^= ',' ^ key;
                    break;

                case 4:
                    chars[j] ^= '\025' ^ key;
                    break;

                case 5:
                    chars[j] ^= 'g' ^ key;
                    break;

                case 6:
                    chars[j] ^= '#' ^ key;
                    break;

                case 2:
                    chars[j] ^= '\030' ^ key;
                    break;
            }
            j++;
        } while (true);
        return new String(chars).intern();
    }
}
