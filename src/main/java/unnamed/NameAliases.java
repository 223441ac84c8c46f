/*
 * Maps a few alternative names to canonical ones through normalizeName, comparing
 * case-insensitively against entries of a static string table. The static initializer builds that
 * table once when the class loads. It walks a packed source in length-prefixed chunks, passes each
 * chunk through unmask and then decode, and stores the results in order. It then publishes the
 * array and copies four entries into the named constants. normalizeName depends on the table, so
 * it can only give answers after class initialization has finished.
 */
package unnamed;

public class NameAliases {
    private static final String keyOne;

    private static final String keyTwo;

    private static final String keyThree;

    private static final String keyFour;

    /**
     * Checks four aliases in a fixed order and returns the replacement for the first match. A name
     * matching none comes back unchanged. The match ignores case, but the returned value keeps the
     * table's own spelling. A null argument throws NullPointerException, because equalsIgnoreCase
     * is called on it.
     */
    public static String normalizeName(String oldName) {
        if(oldName.equalsIgnoreCase(strings[11])) {
            return strings[9];
        }
        if(oldName.equalsIgnoreCase(strings[8])) {
            return strings[2];
        }
        if(oldName.equalsIgnoreCase(strings[5])) {
            return strings[7];
        }
        if(oldName.equalsIgnoreCase(strings[10])) {
            return strings[4];
        }
        return oldName;
    }

    /**
     * Assigned only in the static initializer; every index read by normalizeName and the key
     * fields must stay below the twelve slots allocated there.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[12];
        // Pre-filling with empty strings means a slot the loop never writes reads as empty rather
        // than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        // The chunk length is held as a char; each later length is read from the source itself, at
        // the position just past the previous chunk.
        char chunkLength = '\'';
        int pos = -1;
        outer: while (true) {
            int key = 18;
            pos++;
            // Math.min clips the last chunk so substring never reads past the end of the source.
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, length));
            int stage = -1;
            while (true) {
                int previousStage = stage;
                String value = decode(key, unmask(chunk));
                // Stage starts at -1, so chunks of the first source take the default branch with
                // key 18. After that source ends, stage 0 and key 80 mark the second source, and
                // its end completes initialization.
                switch (stage) {
                    case 0:
                        {
                            decoded[count++] = value;
                            if ((pos += chunkLength) < length) {
                                chunkLength = packed.charAt(pos);
                                break;
                            }
                            // The array is published only here, after every chunk of both sources
                            // has been decoded.
                            strings = decoded;
                            String[] table = NameAliases.strings;
                            keyOne = table[6];
                            keyTwo = table[0];
                            keyThree = table[1];
                            keyFour = table[3];
                            break outer;
                        }
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            // More chunks remain in the first source, so the outer loop restarts
                            // with key 18 and stage -1.
                            continue outer;
                        }
                        // The first source is exhausted, so the loop switches to the second source
                        // with a new first chunk length; pos -1 becomes 0 after the increment
                        // below.
                        packed = "";
                        length = "".length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                }
                key = 80;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, length));
                stage = 0;
            }
        }
    }

    /**
     * Only a single-character chunk gets an extra XOR with 0x10. Because toCharArray returns a new
     * array, decode may change it in place.
     */
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    /**
     * XORs each character in place with key ^ salt, where the salt is one of seven values picked
     * by index % 7 and so repeats every seven characters. Example: with key 18 at index 9, 9 % 7 =
     * 2 gives salt 51, and 18 ^ 51 = 33 is the mask applied. The interned result lets equal
     * strings share one instance.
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
            // An empty chunk reaches this check at once and returns an empty string.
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
                    salt = 106;
                    break;
                case 1:
                    salt = 28;
                    break;
                case 2:
                    salt = 51;
                    break;
                case 3:
                    salt = 30;
                    break;
                case 4:
                    salt = 5;
                    break;
                case 5:
                    salt = 76;
                    break;
                default:
                    salt = 16;
                    break;
            }
            target[position] = (char) (c ^ (mask ^ salt));
            index++;
        }
    }
}
