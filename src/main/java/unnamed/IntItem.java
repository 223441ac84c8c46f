/*
 * Wraps a mutable int, typed through a signature string built once when the class loads.
 * Conversions build new items from the cast value, asFloat returns this same item, accept applies
 * minus or bitwise complement in place, and getValue passes the int to context.vm.mirrorOf.
 */
package unnamed;

import com.sun.jdi.Value;

class IntItem extends CharConsumerNode {
	private int value;
	final private EvaluationContext context;
	private static final String typeSignature;
	IntItem(EvaluationContext ctx, int i) {
		super(ctx, ctx.resolveType(typeSignature));
		this.context = ctx;
		value = i;
	}

	/**
	 * (byte) keeps only the low 8 bits: 300 becomes 44 and 200 becomes -56.
	 */
	public ByteValue2 asByte() {return new ByteValue2(context, (byte) value);}
	public CharValue2 asChar() {return new CharValue2(context, (char) value);}
	public DoubleItem asInt() {return new DoubleItem(context, value);}
	/**
	 * int to float can round above 2^24: 16777217 becomes 16777216.0f, while the DoubleItem path
	 * stays exact.
	 */
	public FloatItem asLong() {return new FloatItem(context, value);}
	public IntItem asFloat() {return this;}
	public LongItem asDouble() {return new LongItem(context, value);}
	public ShortValueNode asShort() {return new ShortValueNode(context, (short)value);}

	public String getTypePrefix() {return "";}
	public Value getValue() {return context.vm.mirrorOf(value);}

	public void accept(char ch) {
		// '~' gives -value-1, so 5 becomes -6; '-' leaves Integer.MIN_VALUE unchanged because
		// negation overflows.
		if(ch == '-')
			value = -value;
		else if (ch == '~')
			value = ~value;
	}

	public String asString() {return Integer.toString(value);}
	public String toString() {return String.valueOf(value);}
	static int getValue(final IntItem that) {return that.value;}
	static {
		typeSignature = decodeString8(71, decodeChars(""));
	}
	private static char[] decodeChars(String s) {char[] c=s.toCharArray();if( c.length == 1){c[0] ^= 117;}return c;}
	// XORs each char with the key and a position-dependent constant
	private static String decodeString8(int key1, char[] chars) {
		// Each char is XORed with key1 and a constant chosen by its position modulo 7, then
		// interned.
		for(int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= key1 ^ (
            		((i % 7) == 1) ? 100 :
		            		(((i % 7) == 2) ? 78 :
		            		(((i % 7) == 3) ? 44 :
		            		(((i % 7) == 4) ? 9 :
		            		(((i % 7) == 5) ? 20 :
		            		(((i % 7) == 0) ? 107 : 117))))));
		return new String(chars).intern();
	}
}
