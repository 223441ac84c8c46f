/*
 * Wraps a mutable long, typed through a signature string built once when the class loads.
 * Conversions cast the value into new items, asDouble returns this same item, accept applies minus
 * or complement in place, and getValue passes the long to context.vm.mirrorOf.
 */
package unnamed;

import com.sun.jdi.Value;

class LongItem extends CharConsumerNode {
	private long value;
	final private EvaluationContext context;

	private static final String typeSignature;

	LongItem(EvaluationContext ctx, long value) {
		super(ctx, ctx.resolveType(typeSignature));
		this.context = ctx;
		this.value = value;
	}

	public ByteValue2 asByte() {return new ByteValue2(context, (byte)value);}
	public CharValue2 asChar() {return new CharValue2(context, (char)value);}
	/**
	 * long to double and long to float can both round once the value passes their mantissa width.
	 */
	public DoubleItem asInt() {return new DoubleItem(context, value);}
	public FloatItem asLong() {return new FloatItem(context, value);}
	/**
	 * (int) keeps the low 32 bits: 4294967297L becomes 1.
	 */
	public IntItem asFloat() {return new IntItem(context, (int)value);}
	public LongItem asDouble() {return this;}
	public ShortValueNode asShort() {return new ShortValueNode(context, (short)value);}

	public String getTypePrefix() {return "";}
	public Value getValue() {return context.vm.mirrorOf(value);}

	public void accept(char ch) {
		// Long.MIN_VALUE negates to itself; '~' yields -value-1, and other chars change nothing.
		if(ch == '-')
			value = -value;
		else if(ch == '~')
			value = ~value;
	}

	public String asString() {return ((Long)value).toString();}
	public String toString() {return String.valueOf(value);}
	/**
	 * Static access to the private field for code holding an item of this type.
	 */
	static long getValue(final LongItem li) {return li.value;}

	static {
		typeSignature = decodeString9(4, decodeChars(""));
	}
	private static char[] decodeChars(String s) {char[] c=s.toCharArray();if( c.length == 1){c[0] ^= 100;}return c;}
	// XORs each char with the key and a position-dependent constant
	private static String decodeString9(int key1, char[] chars) {
		// Each char is XORed with key1 and a constant chosen by its position modulo 7, then
		// interned.
		for(int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= key1 ^ (
            		((i % 7) == 1) ? 97 :
		            		(((i % 7) == 2) ? 89 :
		            		(((i % 7) == 3) ? 118 :
		            		(((i % 7) == 4) ? 78 :
		            		(((i % 7) == 5) ? 20 :
		            		(((i % 7) == 0) ? 106 : 100))))));
		return new String(chars).intern();
	}
}
