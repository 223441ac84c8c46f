package unnamed;

public final class IntReader {

    /**
     * Four hex digits hold at most 0xFFFF, so the value never overflows.
     */
    private static final int DIGITS = 4;

    private IntReader() {}

    /** Reads the hex number of four digits at offset, -1 if the text holds no such number there. */
    public static int readInt(String text, int offset) {
        if (offset < 0 || offset + DIGITS > text.length()) {
            return -1;
        }
        int value = 0;
        // "00ff" gives 255; a sign, space or short text gives -1.
        for (int i = offset; i < offset + DIGITS; i++) {
            int digit = Character.digit(text.charAt(i), 16);
            if (digit < 0) {
                return -1;
            }
            value = (value << 4) | digit;
        }
        return value;
    }

    /** The value in hex, padded with zeros to the given number of digits. */
    public static String toHex(int value, int digits) {
        // toHex(10, 4) gives "000a". A longer hex text is not cut: a negative value always gives
        // eight digits.
        StringBuilder builder = new StringBuilder(Integer.toHexString(value));
        while (builder.length() < digits) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }
}
