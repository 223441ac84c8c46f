/*
 * Encodes each char as one byte and accepts only codes up to 0xFF. Any higher char is reported as
 * unmappable with length 1, so the encoder's configured error action (report, replace or ignore)
 * decides what happens. OVERFLOW is returned before a char is read when the output is full.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Encoder for charsets derived from ISO-8859-1
 */
class Latin1Encoder extends CharsetEncoder {
    final Latin1Charset owner;
    Latin1Encoder(Latin1Charset owner, Charset cs, float averageBytesPerChar, float maxBytesPerChar) {
        super(cs, averageBytesPerChar, maxBytesPerChar);
        this.owner = owner;
    }

    @Override
    protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
        while (in.hasRemaining()) {
            if (!out.hasRemaining()) {
                return CoderResult.OVERFLOW;
            }

            char c = in.get();

            if (c > 0xff) {
                // Steps back so the rejected char is again at the input position, where the
                // CharsetEncoder error handling expects it.
                in.position(in.position() - 1);

                return CoderResult.unmappableForLength(1);
            }

            // The cast keeps the low 8 bits; 'é' (0xE9) is stored as byte -23.
            out.put((byte) c);
        }

        return CoderResult.UNDERFLOW;
    }
}
