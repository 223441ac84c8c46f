/*
 * Mutable holder of two char arrays and an offset in public fields.
 */
package unnamed;

public class DecodeBuffer {
    public char[] chars;
    public char[] key;
    public int offset;
}
