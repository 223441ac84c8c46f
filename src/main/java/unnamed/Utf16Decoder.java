/*
 * Decodes each pair of bytes into one char, with the byte order set by the owner's littleEndian
 * flag. Only whole pairs are consumed, so a trailing odd byte stays in the input on UNDERFLOW and
 * is joined with the next bytes on a later call. At the end of input, CharsetDecoder treats such a
 * leftover byte as malformed. Surrogates pass through as single chars without pairing checks.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Decoder for charsets derived from UTF-16
 */
class Utf16Decoder extends CharsetDecoder {
    final Utf16Charset owner;
    /**
     * Constructor
     */
    Utf16Decoder(Utf16Charset owner, Charset cs, float averageCharsPerByte, float maxCharsPerByte) {
        super(cs, averageCharsPerByte, maxCharsPerByte);
        this.owner = owner;
    }

    @Override
    protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
        while (in.remaining() > 1) {
            if (!out.hasRemaining()) {
                return CoderResult.OVERFLOW;
            }

            int first = in.get();
            int second = in.get();

            if (owner.littleEndian) {
                // Only the low byte needs masking, since the char cast drops sign bits from the
                // shifted high byte. Little-endian bytes FF 34 give (0x34 << 8) + 0xFF = 0x34FF.
                out.put((char) ((second << 8) + (first & 0xff)));
            }
            else {
                out.put((char) ((first << 8) + (second & 0xff)));
            }
        }

        return CoderResult.UNDERFLOW;
    }
}
