package unnamed;

/**
 * Writes a character as two: its high byte and its low byte.
 */
final class CharCodec
{
    private CharCodec()
    {
    }

    static void encode(char[] in, char[] out)
    {
        out[0] = (char) (in[0] >>> 8);
        out[1] = (char) (in[0] & 0xff);
    }
}
