/*
 * Decodes bytes to chars one for one, each byte value 0–255 becoming the char with the same code.
 * decodeLoop returns OVERFLOW when the output fills with input left, and UNDERFLOW once all input
 * is consumed. It never reports malformed input.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Decoder for charsets derived from Latin1
 */
class Latin1Decoder extends CharsetDecoder {
    final Latin1Charset owner;
    /**
     * Constructor
     */
    Latin1Decoder(Latin1Charset owner, Charset cs, float averageCharsPerByte, float maxCharsPerByte) {
        super(cs, averageCharsPerByte, maxCharsPerByte);
        this.owner = owner;
    }

    @Override
    protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
        while (in.hasRemaining()) {
            if (!out.hasRemaining()) {
                return CoderResult.OVERFLOW;
            }

            // Masking undoes sign extension: byte -1 becomes char 0x00FF rather than 0xFFFF.
            out.put((char) (in.get() & 0xff));
        }

        return CoderResult.UNDERFLOW;
    }
}
