/*
 * Boolean bitwise node that combines two boolean operands into a BooleanValue2. With shortCircuit
 * set, the left operand is a NamedExpr: its accessor supplies the current value and then receives
 * the result, converted to the node's type. Otherwise the plain result is returned. The
 * non-compound result type is looked up by a name the static initializer produces.
 */
package unnamed;

final class BitwiseExpr extends BinaryExpr {
	final EvaluationContext context;

	private static final String lookupName;

	static {
		lookupName = BitwiseExpr.xorString(0xb, BitwiseExpr
				.xorChars(""));
	}

	private BitwiseExpr(final EvaluationContext context,
			final AbstractVariable left, final AbstractVariable right,
			final String operator, final ExprType<?> expressionType,
			final boolean shortCircuit) {
		super(left, right, operator, expressionType, shortCircuit);
		this.context = context;

		// A compound form keeps the left operand's type so the stored result matches the target.
		if (shortCircuit)
			this.setType(left.getType());
		else
			this.setType(context.findType(BitwiseExpr.lookupName));
	}

	@Override
	public TypedValue2 computeValue() throws EvalException2, ValueException {
		final AbstractValueAccessor accessor;
		TypedValue2 leftValue;
		if (this.shortCircuit) {
			// evaluate(true) returns an accessor whose target is the current value; the result is
			// written back through it below.
			accessor = ((NamedExpr) this.left).evaluate(true);
			leftValue = accessor.getTarget();
		} else {
			accessor = null;
			leftValue = this.left.getValue();
		}
		// Both operands must resolve to BooleanValue2. Any other resolved value fails the cast.
		final var leftBoolean = (BooleanValue2) this.context.resolve(leftValue);
		final var rightBoolean = (BooleanValue2) this.context
				.resolve(this.right.getValue());
		BooleanValue2 calculatedValue;
		// The first matching comparison selects AND and the second selects XOR. An operator
		// matching neither falls through to OR.
		if (this.operator.equals(""))
			calculatedValue = new BooleanValue2(this.context, BooleanValue2
					.isTrue(leftBoolean)
					& BooleanValue2.isTrue(rightBoolean));
		else if (this.operator.equals(""))
			calculatedValue = new BooleanValue2(this.context, BooleanValue2
					.isTrue(leftBoolean)
					^ BooleanValue2.isTrue(rightBoolean));
		else
			calculatedValue = new BooleanValue2(this.context, BooleanValue2
					.isTrue(leftBoolean)
					| BooleanValue2.isTrue(rightBoolean));
		try {
			if (accessor != null) {
				// The result is converted to the node's type before it is stored, and the
				// converted value is what the expression yields.
				final var convertedValue = this.context.convert(
						calculatedValue, this.getType()).getValue();
				accessor.apply(convertedValue);
				return EvaluationContext.wrap(this.context, convertedValue,
						this.getType());
			}
		} catch (EvalException2 evalException2) {
			evalException2 = BitwiseExpr.rethrow(evalException2);
			throw evalException2;
		}
		// Without an accessor, the unconverted BooleanValue2 is returned.
		return calculatedValue;
	}

	private static EvalException2 rethrow(final EvalException2 evalException2) {
		return evalException2;
	}

	/**
	 * A single-character input has its one char XORed with 0x62 first.
	 */
	private static char[] xorChars(final String string) {
		final var c = string.toCharArray();
		if (c.length == 1)
			c[0] ^= 0x62;
		return c;
	}

	// Decodes an obfuscated string constant with a position-dependent XOR key.
	private static String xorString(final int seed, final char[] c) {
		// Each char is XORed with seed ^ key, with the key picked by index mod 7, and the string
		// is interned.
		for (int l = c.length, j = 0; l > j; ++j) {
			final char ch = c[j];
			final int key;
			switch (j % 7) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 56;
					break;
				case 4:
					key = 127;
					break;
				case 5:
					key = 51;
					break;
				default:
					key = 98;
					break;
			}
			c[j] = (char) (ch ^ (seed ^ key));
		}
		final var string = new String(c);
		return string.intern();
	}
}
