/*
 * Holds MAX_BYTE, which is 0xff or 255, the largest value an unsigned byte can hold.
 */
package unnamed;

public class ByteLimits {
    public static final int MAX_BYTE = 0xff;
}
