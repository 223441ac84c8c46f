/*
 * Holds a short for expression evaluation, typed by a label looked up with
 * evaluationContext.findType. It converts the short to the other primitive wrappers through Java
 * casts or widening. getValue mirrors the short into the target VM, and asString and toString both
 * give its decimal text.
 */
package unnamed;

import com.sun.jdi.Value;

class ShortValueNode extends PrimitiveValue2 {
	/**
	 * Computed once at class load from a literal through prepare and then decode with key 38.
	 */
	private static final String label = decode(38, prepare(""));
	
	private short value;
	final EvaluationContext evaluationContext;

	ShortValueNode(final EvaluationContext evaluationContext,
			final short value) {
		super(evaluationContext, evaluationContext
				.findType(label));

		this.evaluationContext = evaluationContext;
		this.value = value;
	}

	/**
	 * The narrowing cast keeps the low 8 bits: 300 becomes 44.
	 */
	public ByteValue2 asByte() {
		return new ByteValue2(evaluationContext, (byte) value);
	}

	/**
	 * The cast reads the 16 bits as unsigned: -1 becomes char 65535.
	 */
	public CharValue2 asChar() {
		return new CharValue2(evaluationContext, (char) value);
	}

	/**
	 * Each of these four methods wraps the short, widened by Java, in the class named by its
	 * return type, whatever the method name says.
	 */
	public DoubleItem asInt() {
		return new DoubleItem(evaluationContext, value);
	}

	public FloatItem asLong() {
		return new FloatItem(evaluationContext, value);
	}

	public IntItem asFloat() {
		return new IntItem(evaluationContext, value);
	}

	public LongItem asDouble() {
		return new LongItem(evaluationContext, value);
	}

	public ShortValueNode asShort() {
		return this;
	}

	public String getTypePrefix() {
		return "";
	}

	public Value getValue() {
		return evaluationContext.virtualMachine.mirrorOf(value);
	}

	public String asString() {
		// Integer.toString of the widened value gives the same text as toString: -5 gives "-5".
		return Integer.toString(this.value);
	}

	public String toString() {
		return String.valueOf(this.value);
	}

	private static char[] prepare(final String s) {
		final char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x6E;
		}

		return chars;
	}

	private static String decode(final int key, final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			// Same in-place XOR scheme as the other decode helpers, but with this class's
			// seven-value cycle.
			chars[i] ^= (key ^ (i % 7 == 0 ? 12 : i % 7 == 1 ? 35 : i % 7 == 2 ? 64 : i % 7 == 3 ? 6 : i % 7 == 4 ? 23 : i % 7 == 5 ? 88 : 110));
		}

		return new String(chars).intern();
	}
}
