/*
 * Classifies characters 0..255 through a bit table built once. Each entry sets one bit per class,
 * with the class constants serving as bit positions. The query methods test those bits.
 */
package unnamed;

public final class CharClasses {
    public static final int IDENTIFIER_START = 3;
    public static final int OCTAL_DIGIT = 5;
    public static final int DECIMAL_DIGIT = 8;
    public static final int HEX_DIGIT = 9;
    public static final int IDENTIFIER_PART = 11;

    private static final int[] types = new int[256];

    static {
        for (int c = 0; c < 256; c++) {
            int type = 0;
            // Character.isLetter also accepts Latin-1 letters such as 'é' (0xE9), so they count as
            // identifier characters.
            if (Character.isLetter(c) || c == '_' || c == '$') {
                type |= 1 << IDENTIFIER_START;
            }
            if (c >= '0' && c <= '7') {
                type |= 1 << OCTAL_DIGIT;
            }
            if (c >= '0' && c <= '9') {
                type |= 1 << DECIMAL_DIGIT;
            }
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F')) {
                type |= 1 << HEX_DIGIT;
            }
            if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
                type |= 1 << IDENTIFIER_PART;
            }
            types[c] = type;
        }
    }

    private CharClasses() {
    }

    public static boolean hasCharType(int c, int mask) {
        // Codes that are negative or above 255 fall outside the table and belong to no class.
        return c >= 0 && c < types.length && (types[c] & mask) != 0;
    }

    public static boolean isInClass(int c, int charClass) {
        // charClass is a bit position, not a mask: isInClass(c, HEX_DIGIT) tests mask 1 << 9 =
        // 512.
        return hasCharType(c, 1 << charClass);
    }

    public static boolean isDigit(int c) {
        return isInClass(c, DECIMAL_DIGIT);
    }

    public static boolean isDecimalDigit(int c) {
        return isInClass(c, DECIMAL_DIGIT);
    }

    public static boolean isHexDigit(int c) {
        return isInClass(c, HEX_DIGIT);
    }
}
