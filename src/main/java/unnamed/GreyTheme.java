/*
 * Configures a TypeDescriptor variant marked searchable, with its name, description and key taken
 * from a static table decoded at class initialization. getHelper lazily creates one VhdlLanguage
 * shared by every instance, createCursor returns a new VhdlLanguage per call, and readCharset
 * hands its input to GreyTextReader.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class GreyTheme extends TypeDescriptor {

    GreyTheme() {
        super(null);
        name = strings[2];
        description = strings[1];
        key = strings[0];
        mnemonic = 'V';
        shortcut = 'V';
        color = new Color(202, 202, 202);
        searchable = true;
        length = 3;
        enabled = true;
    }

    @Override
    public MatchStep getHelper() {
        if (cachedSettings != null) {
            return cachedSettings;
        }
        else {
            cachedSettings = new VhdlLanguage();
            return cachedSettings;
        }
    }

    @Override
    public ErrorReporter createCursor() {
        return new VhdlLanguage();
    }

    @Override
    protected String readCharset(AppState stateA, char chars[], int i, Charset encoding, String s) {
        // The encoding argument is dropped; GreyTextReader receives only the state, chars, index
        // and string.
        return GreyTextReader.read(stateA, chars, i, s);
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
        for (; k > 0;) {
            l++;
            strings[i++] = decode(20, prepare(s.substring(l, l + c)));
            if ((l += c) >= k)
                break;
            c = s.charAt(l);
        }
    }

    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        // Only one-char chunks get this extra XOR before decode; longer chunks pass through
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    private static String decode(int key, char chars[]) {
        int i = chars.length;
        int j = 0;
        // XORs each char with a table entry chosen by j % 7 and combined with key, so the pattern
        // repeats every seven chars. The compound ^= narrows the int result back to char, and a
        // zero-length array exits before the first pass.
        do {
            if (i <= j)
                break;
            switch (j % 7) {
                case 3:
                    chars[j] ^= '/' ^ key;
                    break;

                case 4:
                    chars[j] ^= '\001' ^ key;
                    break;

                case 5:
                    chars[j] ^= '\001' ^ key;
                    break;

                case 6:
                    chars[j] ^= '^' ^ key;
                    break;

                case 0:
                    chars[j] ^= '5' ^ key;
                    break;

                case 1:
                    chars[j] ^= '\f' ^ key;
                    break;

                case 2:
                    chars[j] ^= '\037' ^ key;
                    break;
            }
            j++;
        } while (true);
        return new String(chars).intern();
    }
}
