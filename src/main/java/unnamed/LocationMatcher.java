package unnamed;

import com.sun.jdi.Locatable;

public class LocationMatcher {
    private static final String[] encodedNames;

    static {
        final var decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        var count = 0;
        final var packed = "";
        final var length = "".length();
        var chunkLength = '\u000f';
        var pos = -1;

        while (length > 0) {
            pos++;
            decoded[count++] = xorDecode(94, toXorChars(packed.substring(pos, pos + chunkLength)));

            if ((pos += chunkLength) >= length) break;

            chunkLength = packed.charAt(pos);
        }

        encodedNames = decoded;
    }

    static boolean hasPrefixName(Locatable l) {
        return l != null && ArrayUtil.nameOf(l).startsWith(encodedNames[1]);
    }

    static boolean hasExactName(Locatable l) {
        return l != null && ArrayUtil.nameOf(l).equals(encodedNames[0]);
    }

    private static char[] toXorChars(String s) {
        var x = s.toCharArray();

        if (x.length == 1) {
            x[0] ^= 64;
        }

        return x;
    }
    /**
     * XORs each character with the seed and a fixed seven-entry key
     */
    private static String xorDecode(final int seed, char[] cs) {
        var length = cs.length;

        for (var i = 0; i < length; i++) {
            cs[i] ^= seed ^ switch (i % 7) {
            case 0:
                yield 81;
            case 1:
                yield 104;
            case 2:
                yield 30;
            case 3:
                yield 75;
            case 4:
                yield 112;
            case 5:
                yield 31;
            default:
                yield 64;
            };
        }

        return new String(cs).intern();
    }
}
