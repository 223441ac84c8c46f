package unnamed;

import java.util.Locale;

public class ReservedPrefixChecker {
    private static final String[] STRINGS;

    // Decodes the string table of this class.
    static {
        String[] decoded = new String[14];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        outer:
        while (true) {
            int key = 77;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 38;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
                stage = 0;
            }
        }
    }

    public static boolean isReserved(String str) {
        str = str.toLowerCase(Locale.ENGLISH);
        return str.startsWith(STRINGS[0])
            || str.startsWith(STRINGS[11])
            || str.startsWith(STRINGS[5])
            || str.startsWith(STRINGS[4])
            || str.startsWith(STRINGS[2])
            || str.startsWith(STRINGS[7])
            || str.startsWith(STRINGS[8])
            || str.startsWith(STRINGS[3])
            || str.startsWith(STRINGS[10])
            || str.startsWith(STRINGS[9])
            || str.startsWith(STRINGS[13])
            || str.startsWith(STRINGS[6])
            || str.startsWith(STRINGS[1])
            || str.startsWith(STRINGS[12]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
