/*
 * Wraps a mutable double, typed through a signature string that the static initializer builds when
 * the class loads, before any constructor can use it. Each conversion method builds an item of a
 * different type from the cast value, accept applies a unary minus in place, and getValue hands
 * the double to context.vm.mirrorOf.
 */
package unnamed;

import com.sun.jdi.Value;

class DoubleItem extends CharConsumerNode{
	private double value;
	final private EvaluationContext context;

	private static final String typeSignature;

	DoubleItem(EvaluationContext ctx, double value) {
		super(ctx, ctx.resolveType(typeSignature));
		this.context = ctx;
		this.value = value;
	}

	/**
	 * A double narrows to byte through int first: 300.7 becomes 300, then 44.
	 */
	public ByteValue2 asByte() {return new ByteValue2(context, (byte)value);}
	public CharValue2 asChar() {return new CharValue2(context, (char)value);}
	/**
	 * Returns this rather than a copy, so a later accept on the result also negates this item.
	 */
	public DoubleItem asInt() {return this;}
	/**
	 * asLong yields a FloatItem, asFloat an IntItem and asDouble a LongItem; the (int) and (long)
	 * casts truncate toward zero and map NaN to 0.
	 */
	public FloatItem asLong() {return new FloatItem(context, (float)value);}
	public IntItem asFloat() {return new IntItem(context, (int)value);}
	public LongItem asDouble() {return new LongItem(context, (long)value);}
	public ShortValueNode asShort() {return new ShortValueNode(context, (short)value);}
	public String getTypePrefix() {return "";}
	public Value getValue() {return context.vm.mirrorOf(value);}

	public void accept(char ch) {
		if(ch == '-')
			value = -value;
	}

	public String asString() {return ((Double)value).toString();}
	public String toString() {return String.valueOf(value);}
	static double getValue(final DoubleItem that) {return that.value;}
	static {
		typeSignature = decodeString6(3, decodeChars(""));
	}
	/**
	 * Only a one-char string gets this extra XOR; longer strings pass through unchanged.
	 */
	private static char[] decodeChars(String s) {char[] c=s.toCharArray();if( c.length == 1){c[0] ^= 70;}return c;}
	// XORs each char with the key and a position-dependent constant
	private static String decodeString6(int key1, char[] chars) {
		for(int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= key1 ^ (
            		((i % 7) == 1) ? 87 :
		            		(((i % 7) == 2) ? 73 :
		            		(((i % 7) == 0) ? 41 :
		            		(((i % 7) == 3) ? 40 :
		            		(((i % 7) == 4) ? 115 :
		            		(((i % 7) == 5) ? 11 : 70))))));
		// Interning returns the pooled instance, so equal results share one String.
		return new String(chars).intern();
	}
}
