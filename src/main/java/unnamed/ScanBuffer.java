package unnamed;

/**
 * The text SourceFormatter made: its characters, a tag for each, the number of characters, the output line each
 * source line starts on, and a byte for each output line.
 */
public class ScanBuffer
{
    public char[] chars;
    public char[] altChars;
    public int count;
    public int[] indices;
    public byte[] data;
}
