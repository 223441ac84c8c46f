/*
 * Expression node that yields the length of an array held in the target VM, as an int item. The
 * array operand is read again on each computeValue call. The node's type is looked up once, by the
 * name the static initializer produces.
 */
package unnamed;

import com.sun.jdi.ArrayReference;

final class ArrayLengthExpr extends AbstractVariable {
	final EvaluationContext context;

	private static final String lookupName;

	static {
		lookupName = ArrayLengthExpr.xorString(0x3a, ArrayLengthExpr
				.xorChars(""));
	}

	private AbstractVariable arrayExpr;

	private ArrayLengthExpr(final EvaluationContext context,
			final AbstractVariable arrayExpr, final ExprType<?> expressionType) {
		super(expressionType);
		this.context = context;
		this.arrayExpr = arrayExpr;
		// The node's type comes from the context lookup of that name, not from the array operand.
		this.setType(context.findType(ArrayLengthExpr.lookupName));
	}

	@Override
	public boolean isConstant() {
		// Reported as non-constant whatever the array operand is.
		return false;
	}

	@Override
	public TypedValue2 computeValue() throws EvalException2, ValueException {
		final var arrayValue = (ObjectReferenceValue) this.arrayExpr.getValue();
		// A null array reference raises EvalException2 with the context's current error message
		// instead of reading a length.
		if (ObjectReferenceValue.referenceOf(arrayValue) == null)
			throw new EvalException2(this.context, this.context.getErrorMessage());
		final var length = ArrayUtil.lengthOf((ArrayReference) ObjectReferenceValue.referenceOf(arrayValue));
		return new IntItem(this.context, length);
	}

	private static EvalException2 rethrow(final EvalException2 evalException) {
		return evalException;
	}

	/**
	 * Only a single-character input has its one char XORed with 0x18 before the position mask is
	 * applied; longer inputs pass through unchanged.
	 */
	private static char[] xorChars(final String string) {
		final var c = string.toCharArray();
		if (c.length == 1)
			c[0] ^= 0x18;
		return c;
	}

	// Decodes an obfuscated string constant with a position-dependent XOR key.
	private static String xorString(final int seed, final char[] c) {
		// Each char is XORed with seed ^ key, with the key chosen by index mod 7, so the eighth
		// char reuses the first key. The resulting string is interned.
		for (int l = c.length, j = 0; l > j; ++j) {
			final char ch = c[j];
			final int key;
			switch (j % 7) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 31;
					break;
				case 4:
					key = 80;
					break;
				case 5:
					key = 74;
					break;
				default:
					key = 24;
					break;
			}
			c[j] = (char) (ch ^ (seed ^ key));
		}
		final var string = new String(c);
		return string.intern();
	}
}
