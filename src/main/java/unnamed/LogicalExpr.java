/*
 * Boolean node that evaluates the left operand first and skips the right one when the left already
 * fixes the result. The operator is matched against entries of a name table built in the static
 * initializer, and the result type is looked up by another entry.
 */
package unnamed;

final class LogicalExpr extends BinaryExpr {
	final EvaluationContext context;

	private static final String[] operators;

	// Decodes the length-prefixed, XOR-obfuscated operator table.
	static {
		int index = 0;
		int length = 0;
		String encoded = "";
		length = encoded.length();
		int charIndex = -1;
		// The first chunk is 2 chars long. The char following each chunk gives the next chunk's
		// length.
		int chunkLength = 2;
		String ss[] = new String[3];
		java.util.Arrays.fill(ss, "");
		while (length > 0) {
			charIndex++;
			final String data = encoded.substring(charIndex, charIndex + chunkLength);
			final char[] c = data.toCharArray();

			// A one-char chunk has its char XORed with 0x7a first.
			if (c.length == 1)
				c[0] ^= 0x7a;

			for (int l = c.length, i = 0; i < l; ++i) {
				final char c2 = c[i];
				final int k = i % 7;
				// The per-position mask is 21 XORed with a constant chosen by index mod 7; index 0
				// takes the default branch.
				int key = 21;

				switch (k) {
					default:
						key ^= 0x62;
						break;
					case 1:
						key ^= 0x2e;
						break;
					case 2:
						key ^= 0x40;
						break;
					case 3:
						key ^= 0x70;
						break;
					case 4:
						key ^= 0x73;
						break;
					case 5:
						key ^= 0x25;
						break;
					case 6:
						key ^= 0x7a;
						break;
				}

				c[i] = (char) (c2 ^ key);
			}

			final String string = new String(c);
			ss[index] = string.intern();
			index++;
			charIndex += chunkLength;

			if (charIndex >= length)
				break;

			chunkLength = encoded.charAt(charIndex);
		}
		operators = ss;
	}

	private LogicalExpr(final EvaluationContext context,
			final AbstractVariable left, final AbstractVariable right,
			final String operator, final ExprType<?> expressionType) {

		super(left, right, operator, expressionType, false);
		this.context = context;

		// Entry 1 names the result type.
		this.setType(context.findType(LogicalExpr.operators[1]));
	}

	@Override
	public TypedValue2 computeValue() throws EvalException2, ValueException {
		final var leftBoolean = (BooleanValue2) this.context.resolve(this.left.getValue());
		try {
			// For entry 2, a false left operand returns false; for entry 0, a true left operand
			// returns true. In both cases the right operand is never evaluated.
			if (this.operator.equals(LogicalExpr.operators[2])) {
				if (!BooleanValue2.isTrue(leftBoolean))
					return new BooleanValue2(this.context, false);
			} else if (this.operator.equals(LogicalExpr.operators[0])) {
				if (BooleanValue2.isTrue(leftBoolean))
					return new BooleanValue2(this.context, true);
			}
		} catch (EvalException2 evalException2) {
			evalException2 = LogicalExpr.rethrow(evalException2);
			throw evalException2;
		}
		// Otherwise the result is the right operand's truth value, so the right side must resolve
		// to BooleanValue2.
		final TypedValue2 typedValue = this.context.resolve(this.right.getValue());
		final BooleanValue2 rightBoolean = (BooleanValue2) typedValue;
		return new BooleanValue2(this.context, BooleanValue2.isTrue(rightBoolean));
	}

	private static EvalException2 rethrow(final EvalException2 evalException2) {
		return evalException2;
	}
}
