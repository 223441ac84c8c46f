package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * A Latin-1 character set
 *
 * @see java.nio.charset.Charset
 */
public class Latin1Charset extends Charset {
    private static final int[] xorConstants = new int[] {57, 120, 110, 98, 23, 42, 56};

    private static final String suffix = xorDecode(60, toXorChars(""));

    /**
     * Constructor
     */
    public Latin1Charset() {
        super(CharsetCodec.getPrefix() + suffix, null);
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
        return new Latin1Decoder(this, this, 1.0f, 1.0f);
    }

    /**
     * Returns a new encoder for this charset
     *
     * @return a new encoder
     * @see java.nio.charset.CharsetEncoder
     */
    @Override
    public CharsetEncoder newEncoder() {
        return new Latin1Encoder(this, this, 1.0f, 1.0f);
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();

        if (cs.length == 1) {
            cs[0] ^= 0x38;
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
