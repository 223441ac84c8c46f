/*
 * Int bit constants: the sign bit, bit 30 and a mask of the low 28 bits.
 */
package unnamed;

public class NodeFlags {
   public static final int SIGN_BIT = Integer.MIN_VALUE;
   public static final int BIT_30 = 1073741824;
   public static final int MASK_28 = 268435455;
}
