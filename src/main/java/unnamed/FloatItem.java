/*
 * Wraps a mutable float, typed through a signature string built once by the static initializer at
 * class load. Conversion methods cast the value into new items, asLong hands back this same item,
 * accept flips the sign in place, and getValue passes the float to context.vm.mirrorOf.
 */
package unnamed;

import com.sun.jdi.Value;

class FloatItem extends CharConsumerNode {
	private float value;
	final private EvaluationContext context;

	private static final String typeSignature;

	FloatItem(EvaluationContext ctx, float value) {
		super(ctx, ctx.resolveType(typeSignature));
		this.context = ctx;
		this.value = value;
	}

	public ByteValue2 asByte() {return new ByteValue2(context, (byte)value);}
	public CharValue2 asChar() {return new CharValue2(context, (char)value);}
	/**
	 * Widening float to double is exact, so a DoubleItem keeps the value unchanged.
	 */
	public DoubleItem asInt() {return new DoubleItem(context, value);}
	public FloatItem asLong() {return this;}
	/**
	 * The (int) cast truncates toward zero and maps NaN to 0: 2.9f gives 2, -2.9f gives -2.
	 */
	public IntItem asFloat() {return new IntItem(context, (int)value);}
	public LongItem asDouble() {return new LongItem(context, (long)value);}
	public ShortValueNode asShort() {return new ShortValueNode(context, (short)value);}
	public String getTypePrefix() {return "";}
	public Value getValue() {return context.vm.mirrorOf(value);}

	public void accept(char ch) {
		if(ch == '-')
			value = -value;
	}

	public String asString() {return ((Float)value).toString();}
	public String toString() {return String.valueOf(value);}
	static float getValue(final FloatItem that) {return that.value;}
	static {
		// Runs once at class load; if it throws, the class fails to initialize and every later use
		// fails.
		typeSignature = decodeString7(85, decodeChars(""));
	}
	private static char[] decodeChars(String s) {char[] c=s.toCharArray();if( c.length == 1){c[0] ^= 25;}return c;}
	// XORs each char with the key and a position-dependent constant
	private static String decodeString7(int key1, char[] chars) {
		// Each char is XORed with key1 and a constant chosen by its position modulo 7, then the
		// result is interned.
		for(int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= key1 ^ (
            		((i % 7) == 1) ? 98 :
		            		(((i % 7) == 2) ? 91 :
		            		(((i % 7) == 3) ? 79 :
		            		(((i % 7) == 4) ? 96 :
		            		(((i % 7) == 5) ? 34 :
		            		(((i % 7) == 0) ? 124 : 25))))));
		return new String(chars).intern();
	}
}
