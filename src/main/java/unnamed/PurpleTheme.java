/*
 * Configures a TypeDescriptor variant marked nullable and required, with its text from a static
 * table decoded at class initialization. getHelper lazily creates one ObjcLanguage and shares it
 * across instances, and createCursor makes a new one per call. readCharset passes all its
 * arguments, encoding included, to PurpleTextReader. The display name is the description only when
 * the buffer state reports flag 65.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class PurpleTheme extends TypeDescriptor {

    PurpleTheme() {
        super(null);
        name = strings[1];
        nullable = true;
        required = true;
        description = strings[2];
        key = strings[0];
        mnemonic = 'o';
        shortcut = 'O';
        color = new Color(140, 140, 225);
        length = 3;
        enabled = true;
    }

    @Override
    public MatchStep getHelper() {
        if (cachedSettings != null) {
            return cachedSettings;
        }
        else {
            cachedSettings = new ObjcLanguage(null);
            return cachedSettings;
        }
    }

    @Override
    public String getDisplayName(AppState bufferinfo) {
        // bufferinfo must not be null, since hasFlag is called on it; when the flag is absent the
        // result is null rather than a fallback name.
        return bufferinfo.hasFlag(65) ? description : null;
    }

    @Override
    public ErrorReporter createCursor() {
        return new ObjcLanguage(null);
    }

    @Override
    protected String readCharset(AppState stateA, char chars[], int i, Charset encoding, String s) {
        return PurpleTextReader.read(stateA, chars, i, encoding, s);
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
        // l starts at -1, so l++ reads from index 0. After a 3-char chunk l becomes 3, that char
        // is the next length, and the loop stops once l reaches the data length.
        for (; k > 0;) {
            l++;
            strings[i++] = decode(29, prepare(s.substring(l, l + c)));
            if ((l += c) >= k)
                break;
            c = s.charAt(l);
        }
    }

    private static char[] prepare(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    private static String decode(int key, char chars[]) {
        int i = chars.length;
        int j = 0;
        do {
            if (i <= j)
                break;
            // Decoding is keyed by position: char j uses the entry for j % 7, so chars 0 and 7
            // share an entry.
            switch (j % 7) {
                case 0:
                    chars[j] ^= 'N' ^ key;
                    break;

                case 1:
                    chars[j] ^= 'E' ^ key;
                    break;

                case 2:
                    chars[j] ^= 'x' ^ key;
                    break;

                case 3:
                    chars[j] ^= 'L' ^ key;
                    break;

                case 4:
                    chars[j] ^= '?' ^ key;
                    break;

                case 5:
                    chars[j] ^= '\037' ^ key;
                    break;

                case 6:
                    chars[j] ^= 'D' ^ key;
                    break;
            }
            j++;
        } while (true);
        return new String(chars).intern();
    }
}
