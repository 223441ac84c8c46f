/*
 * Configures one TypeDescriptor variant. The constructor sets the inherited name, description,
 * key, prefix, color and flags, taking its text from a static table that the static block unpacks
 * and decodes at class initialization. getHelper builds one JavaTokenizer lazily and shares it
 * through a static field, while createCursor returns a new JavaTokenizer on each call. Both text
 * readers return null for any input, and isSpecial always reports true.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class GreenTheme extends TypeDescriptor {

    GreenTheme() {
        // Static initialization runs before any constructor, so strings is already decoded when
        // the assignments below read it.
        super(null);
        name = strings[3];
        description = strings[1];
        key = strings[0];
        mnemonic = 'J';
        shortcut = 'J';
        color = new Color(110, 235, 110);
        prefix = strings[2];
        length = 3;
        enabled = true;
    }

    @Override
    public MatchStep getHelper() {
        // The cache is static, so the first call on any instance creates the tokenizer and all
        // later calls, from any instance, get that same object.
        if (cachedSettings != null) {
            return cachedSettings;
        }
        else {
            cachedSettings = new JavaTokenizer();
            return cachedSettings;
        }
    }

    @Override
    protected String readText(AppState stateA, char chars[], int i, String s) {
        return null;
    }

    @Override
    protected boolean isSpecial() {
        return true;
    }

    @Override
    protected String readCharset(AppState stateA, char chars[], int i, Charset encoding, String s) {
        return null;
    }

    @Override
    protected SymbolMetrics createWrapper() {
        return CharacterTable.getInstance();
    }

    @Override
    public ErrorReporter createCursor() {
        return new JavaTokenizer();
    }

    private static MatchStep cachedSettings;

    private static final String[] strings = new String[4];
    // The strings are stored packed: each chunk's length precedes it, and every chunk is decoded with a key.
    static {
        java.util.Arrays.fill(strings, "");
        String s = "";
        int i = 0;
        int k = s.length();
        char c = '\003';
        int l = -1;
        // Each pass cuts c chars, decodes them, then reads the next chunk length from the char
        // that follows. With c = 3 the chunk spans indexes 0 to 2, the length sits at 3, and l++
        // starts the next chunk at 4.
        for (; k > 0;) {
            l++;
            strings[i++] = decode(94, prepare(s.substring(l, l + c)));
            if ((l += c) >= k)
                break;
            c = s.charAt(l);
        }
        // i carries over, so this second run, with its own first length and key, fills the slots
        // after the first run's.
        s = "";
        k = s.length();
        c = 'K';
        l = -1;
        for (; k > 0;) {
            l++;
            strings[i++] = decode(28, prepare(s.substring(l, l + c)));
            if ((l += c) >= k)
                break;
            c = s.charAt(l);
        }
    }

    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x24;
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
                    chars[j] ^= '\024' ^ key;
                    break;

                case 2:
                    chars[j] ^= 'Q' ^ key;
                    break;

                case 1:
                    chars[j] ^= '\036' ^ key;
                    break;

                case 3:
                    chars[j] ^= '\020' ^ key;
                    break;

                case 5:
                    chars[j] ^= 'L' ^ key;
                    break;

                case 4:
                    chars[j] ^= 'u' ^ key;
                    break;

                case 6:
                    chars[j] ^= '$' ^ key;
                    break;
            }
            j++;
        } while (true);
        return new String(chars).intern();
    }
}
