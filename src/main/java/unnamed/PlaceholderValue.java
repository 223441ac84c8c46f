/*
 * A JDI Value whose type and virtual machine are both null and whose only content is the text
 * toString returns, built once by the static initializer. Outside the class, the SyntheticMarker
 * constructor is the only way to create one, and it ignores its argument.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

class PlaceholderValue implements Value {
	private PlaceholderValue() {}

	private static final String placeholder;

	public String toString() {return placeholder;}
	public Type type() {return null;}
	public VirtualMachine virtualMachine() {return null;}
	PlaceholderValue(SyntheticMarker marker) {this();}
	static {
		placeholder = decodeString(99, decodeChars(""));
		}
	/**
	 * Only a one-char string gets this extra XOR before decoding.
	 */
	private static char[] decodeChars(String s) {char[] c=s.toCharArray();if( c.length == 1){c[0] ^= 60;}return c;}
	// XORs each char with the key and a position-dependent constant
	private static String decodeString(int key1, char[] chars) {
		// Each char is XORed with key1 and a constant picked by its position modulo 7, and the
		// result is interned so equal strings share one instance.
		for(int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= key1 ^ (
            		((i % 7) == 1) ? 57 :
		            		(((i % 7) == 2) ? 1 :
		            		(((i % 7) == 3) ? 31 :
		            		(((i % 7) == 4) ? 101 :
		            		(((i % 7) == 5) ? 81 :
		            		(((i % 7) == 0) ? 52 : 60))))));
		return new String(chars).intern();
	}
}
