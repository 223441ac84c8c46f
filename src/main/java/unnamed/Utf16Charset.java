package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * A UTF-16 character set
 *
 * @see java.nio.charset.Charset
 */
public class Utf16Charset extends Charset {
    final boolean littleEndian;
    
    private static final int[] xorConstants = new int[] {68, 94, 62, 21, 41, 76, 37};

    private static final String[] nameParts;

    /* Decodes the name parts, each chunk's length prefixed by one char */
    static {
        String[] parts = new String[3];
        java.util.Arrays.fill(parts, "");
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int pos = -1;

        while (length > 0) {
            pos++;
            String part = xorDecode(57, toXorChars(encoded.substring(pos, pos + chunkLength)));
            parts[index++] = part;

            if ((pos += chunkLength) >= length) {
                break;
            }

            chunkLength = encoded.charAt(pos);
        }

        nameParts = parts;
    }

    /**
     * Constructor
     *
     * @param  littleEndian true if little-endian; false if big-endian
     */
    public Utf16Charset(boolean littleEndian) {
        super(CharsetCodec.getPrefix() + nameParts[1] + (littleEndian ? nameParts[0] : nameParts[2]), null);
        this.littleEndian = littleEndian;
    }

    /**
     * Tests if the given charset is of this charset's class
     *
     * @param  charset the given charset
     * @return true if the given charset is an instance of this class
     */
    @Override
    public boolean contains(Charset charset) {
        return getClass().isInstance(charset);
    }

    /**
     * Returns a new decoder for this charset
     *
     * @return a new decoder
     * @see java.nio.charset.CharsetDecoder
     */
    @Override
    public CharsetDecoder newDecoder() {
        return new Utf16Decoder(this, this, 1.0f, 1.0f);
    }

    /**
     * Returns a new encoder for this charset
     *
     * @return a new encoder
     * @see java.nio.charset.CharsetEncoder
     */
    @Override
    public CharsetEncoder newEncoder() {
        return new Utf16Encoder(this, this, 2.0f, 2.0f, new byte[] {0x3f, 0x3f});
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();

        if (cs.length == 1) {
            cs[0] ^= 0x25;
        }

        return cs;
    }


    private static String xorDecode(int key, char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= key ^ xorConstants[i % xorConstants.length];
        }

        return new String(cs).intern();
    }
}
