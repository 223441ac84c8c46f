/*
 * Binary node whose result type always comes from one looked-up name, whatever the operand types.
 * Evaluation is inherited from TypedBinaryExpr.
 */
package unnamed;

import com.sun.jdi.Type;

final class BooleanExpr extends TypedBinaryExpr {
	final EvaluationContext context;

	private static final String resultTypeName;

	static {
		resultTypeName = BooleanExpr.xorString(0x3b, BooleanExpr
				.xorChars(""));
	}

	private BooleanExpr(final EvaluationContext context,
			final AbstractVariable left, final AbstractVariable right,
			final String operator, final ExprType<?> expressionType) {
		// shortCircuit is fixed to false, so the type always comes from combineTypes and no value
		// is written back.
		super(context, left, right, operator, expressionType, false);
		this.context = context;
	}

	@Override
	public Type combineTypes(final Type leftType, final Type rightType) {
		// Both operand types are ignored.
		return this.context.findType(BooleanExpr.resultTypeName);
	}

	/**
	 * A single-character input has its char XORed with 0x33 first.
	 */
	private static char[] xorChars(final String string) {
		final var c = string.toCharArray();
		if (c.length == 1)
			c[0] ^= 0x33;
		return c;
	}

	// Decodes an obfuscated string constant with a position-dependent XOR key.
	private static String xorString(final int seed, final char[] c) {
		// Each char is XORed with seed ^ key, with the key chosen by index mod 7, and the result
		// is interned.
		for (int l = c.length, j = 0; j < l; ++j) {
			final char ch = c[j];
			final int key;
			switch (j % 7) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 80;
					break;
				case 4:
					key = 27;
					break;
				case 5:
					key = 77;
					break;
				default:
					key = 51;
					break;
			}
			c[j] = (char) (ch ^ (seed ^ key));
		}
		final var string = new String(c);
		return string.intern();
	}
}
