/*
 * Writes each char as two bytes in the owner's byte order. Room for both bytes is checked before a
 * char is read, so a char is never split across calls and OVERFLOW leaves it unread. No char is
 * rejected, so unpaired surrogates are written like any other value, and the replacement bytes
 * passed to the constructor go to CharsetEncoder.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Encoder for charsets derived from UTF-16
 */
class Utf16Encoder extends CharsetEncoder {
    final Utf16Charset owner;

    /**
     * Constructor
     */
    Utf16Encoder(Utf16Charset owner, Charset cs, float averageBytesPerChar, float maxBytesPerChar, byte[] replacement) {
        super(cs, averageBytesPerChar, maxBytesPerChar, replacement);
        this.owner = owner;
    }

    @Override
    protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
        while (in.hasRemaining()) {
            if (out.remaining() < 2) {
                return CoderResult.OVERFLOW;
            }

            char c = in.get();

            if (owner.littleEndian) {
                out.put((byte) (c & 0xff));
                // c >> 8 yields the high byte; 'é' (0x00E9) is written as E9 00 little-endian and
                // 00 E9 big-endian.
                out.put((byte) (c >> 8));
            }
            else {
                out.put((byte) (c >> 8));
                out.put((byte) (c & 0xff));
            }
        }

        return CoderResult.UNDERFLOW;
    }
}
