/*
 * Configures a TypeDescriptor variant that is disabled and case sensitive, with its name and key
 * from a two-slot static table decoded at class initialization. getHelper lazily builds one
 * ScriptLexer, holds it in a static field and shares it with all instances. readCharset hands its
 * input, minus the encoding, to VioletTextReader.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class VioletTheme extends TypeDescriptor {

    VioletTheme() {
        super(null);
        name = strings[1];
        description = "";
        key = strings[0];
        mnemonic = 'P';
        shortcut = 'y';
        color = new Color(170, 140, 255);
        searchable = false;
        length = 6;
        enabled = false;
        caseSensitive = true;
    }

    @Override
    public MatchStep getHelper() {
        if (cachedSettings != null) {
            return cachedSettings;
        }
        else {
            cachedSettings = new ScriptLexer();
            return cachedSettings;
        }
    }

    @Override
    protected String readCharset(AppState stateA, char chars[], int i, Charset encoding, String s) {
        // The encoding parameter is not forwarded; only state, chars, index and string reach
        // VioletTextReader.
        return VioletTextReader.read(stateA, chars, i, s);
    }

    private static MatchStep cachedSettings;

    private static final String[] strings = new String[2];
    // The strings are stored packed: each chunk's length precedes it, and every chunk is decoded with a key.
    static {
        java.util.Arrays.fill(strings, "");
        String s = "";
        int i = 0;
        int k = s.length();
        // The first chunk is two chars long. With two slots the data may hold at most two chunks,
        // since a third i++ would throw ArrayIndexOutOfBoundsException during class
        // initialization.
        char c = '\002';
        int l = -1;
        for (; k > 0;) {
            l++;
            strings[i++] = decode(114, prepare(s.substring(l, l + c)));
            if ((l += c) >= k)
                break;
            c = s.charAt(l);
        }
    }

    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(int key, char chars[]) {
        int i = chars.length;
        int j = 0;
        do {
            if (i <= j)
                break;
            // The mask is picked by j % 7 and mixed with key, so chars 1 and 8 get the same XOR;
            // the int result narrows back to char.
            switch (j % 7) {
                case 0:
                    chars[j] ^= 'O' ^ key;
                    break;

                case 1:
                    chars[j] ^= 'O' ^ key;
                    break;

                case 2:
                    chars[j] ^= '\b' ^ key;
                    break;

                case 3:
                    chars[j] ^= '\022' ^ key;
                    break;

                case 5:
                    chars[j] ^= '\035' ^ key;
                    break;

                case 4:
                    chars[j] ^= '\030' ^ key;
                    break;

                case 6:
                    chars[j] ^= '`' ^ key;
                    break;
            }
            j++;
        } while (true);
        return new String(chars).intern();
    }
}
