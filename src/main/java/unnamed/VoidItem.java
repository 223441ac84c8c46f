/*
 * Wraps a JDI VoidValue and takes its type from ArrayUtil.typeOf. toString returns the first entry
 * of labels and asString the second; both are built when the class loads.
 */
package unnamed;

import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

class VoidItem extends TypedValue2 {
	private VoidValue voidValue;
	private static final String[] labels;
	VoidItem(VoidValue v) {
	    super(ArrayUtil.typeOf(v));
		voidValue = v;
	}

	public Value getValue() {return voidValue;}
	public String asString() {return labels[1];}
	public String toString() {return labels[0];}
	static {
        String[] temp = new String[2];
        // Prefilling keeps both slots non-null when fewer than two chunks are decoded; a third
        // chunk would overflow the two-slot array.
        java.util.Arrays.fill(temp, "");
        int i = 0, line = 6;
        int limit = "".length();
        // each entry is preceded by its length, the first one is fixed
        int j = -1;
        while(limit > 0) {
            // j++ steps past the length char: the first chunk, six chars long, starts at 0, and
            // each later one starts just after the char that gives its length.
            j++;
            temp[i++] = decodeString(116, decodeChars("".substring(j, j + line)));
            if((j += line) >= limit)
                break;
            line = "".charAt(j);
        }
        labels = temp;
	}
	private static char[] decodeChars(String s) {char[] c=s.toCharArray();if( c.length == 1){c[0] ^= 75;}return c;}
	// XORs each char with the key and a position-dependent constant
	private static String decodeString(int key1, char[] chars) {
		for(int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= key1 ^ (
            		((i % 7) == 1) ? 37 :
		            		(((i % 7) == 2) ? 67 :
		            		(((i % 7) == 3) ? 61 :
		            		(((i % 7) == 4) ? 15 :
		            		(((i % 7) == 5) ? 78 :
		            		(((i % 7) == 0) ? 119 : 75))))));
		return new String(chars).intern();
	}
}
