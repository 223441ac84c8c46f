/*
 * Shift node for int and long left operands, with the shift count taken from the right operand.
 * The left operand's primitive kind picks the int or long branch. The operator is matched against
 * a four-entry table: entries 0 and 1 for int, entries 2 and 3 for long, and any other text gives
 * an unsigned right shift. With shortCircuit set, the result is converted and written back through
 * the left NamedExpr's accessor.
 */
package unnamed;

class ShiftExpr extends BinaryExpr {
	final EvaluationContext context;

	private static final String[] shiftOperators;

	// Decodes the operator table, which is stored as two length-prefixed,
	// XOR-obfuscated parts.
	static {
		// The table is built from two encoded parts in turn, each starting with a 2-char chunk.
		int index = 0;
		int length = 0;
		int charIndex = -1;
		int chunkLength = 2;
		String encoded = "";
		length = encoded.length();
		String data = null;
		boolean secondPart = false;
		String ss[] = new String[4];
		java.util.Arrays.fill(ss, "");

		while (length > 0) {
			charIndex++;
			data = encoded.substring(charIndex, charIndex + chunkLength);

			final char[] c = data.toCharArray();
			if (c.length == 1)
				c[0] ^= 0x5b;
			for (int l = c.length, i = 0; i < l; ++i) {
				final char c3 = c[i];
				final int k = i % 7;
				// The mask is 33 XORed with a constant picked by index mod 7.
				int key = 33;
				switch (k) {
					default:
						key ^= 0x3b;
						break;
					case 1:
						key ^= 0x27;
						break;
					case 2:
						key ^= 0x51;
						break;
					case 3:
						key ^= 0x6d;
						break;
					case 4:
						key ^= 0x38;
						break;
					case 5:
						key ^= 0x5;
						break;
					case 6:
						key ^= 0x5b;
						break;
				}
				c[i] = (char) (c3 ^ key);
			}

			final String string = new String(c);
			ss[index] = string.intern();
			index++;
			charIndex += chunkLength;
			// While the current part has data left, its next char gives the following chunk
			// length.
			if (charIndex < length) {
				chunkLength = encoded.charAt(charIndex);
				continue;
			}
			// When the first part ends, decoding restarts on the second; when the second ends, the
			// loop stops.
			if (secondPart)
				break;
			secondPart = true;
			encoded = "";
			length = encoded.length();
			charIndex = -1;
			chunkLength = 2;
		}
		shiftOperators = ss;
	}

	ShiftExpr(final EvaluationContext context, final AbstractVariable left,
			final AbstractVariable right, final String operator,
			final ExprType<?> expressionType, final boolean shortCircuit) {
		super(left, right, operator, expressionType, shortCircuit);

		this.context = context;

		// The compound form keeps the left type. Otherwise the type is the raw type derived from
		// the left operand, so the right operand never affects it.
		if (shortCircuit)
			this.setType(left.getType());
		else
			this.setType(context.rawType(left.getType()));
	}

	@Override
	public TypedValue2 computeValue() throws EvalException2, ValueException {
		final AbstractValueAccessor accessor;
		TypedValue2 leftValue;
		if (this.shortCircuit) {
			accessor = ((NamedExpr) this.left).evaluate(true);
			leftValue = accessor.getTarget();
		} else {
			accessor = null;
			leftValue = this.left.getValue();
		}
		final PrimitiveValue leftPrimitive = this.context.toPrimitive(leftValue);
		// The shift count is the right primitive read through asFloat and passed to
		// IntItem.getValue.
		final int rightInt = IntItem.getValue(this.context.toPrimitive(this.right
				.getValue()).asFloat());
		PrimitiveValue calculatedValue;
		// Any left primitive that is not an IntItem is cast to LongItem, and another kind fails
		// that cast.
		if (leftPrimitive instanceof IntItem) {
			final int leftInt = IntItem.getValue((IntItem) leftPrimitive);
			// Java masks int shift counts to their low 5 bits, so a count of 33 acts as 1 and 1 <<
			// 33 yields 2.
			if (this.operator.equals(ShiftExpr.shiftOperators[0]))
				calculatedValue = new IntItem(this.context, leftInt << rightInt);
			else if (this.operator.equals(ShiftExpr.shiftOperators[1]))
				calculatedValue = new IntItem(this.context, leftInt >> rightInt);
			else
				calculatedValue = new IntItem(this.context, leftInt >>> rightInt);
		} else {
			final long leftLong = LongItem.getValue((LongItem) leftPrimitive);
			// Long shifts use the low 6 bits, so 1L << 33 yields 8589934592.
			if (this.operator.equals(ShiftExpr.shiftOperators[2]))
				calculatedValue = new LongItem(this.context, leftLong << rightInt);
			else if (this.operator.equals(ShiftExpr.shiftOperators[3]))
				calculatedValue = new LongItem(this.context, leftLong >> rightInt);
			else
				calculatedValue = new LongItem(this.context, leftLong >>> rightInt);
		}
		try {
			// The result is converted to the node's type before it is stored, so the returned
			// value matches what was written.
			if (accessor != null) {
				final var convertedValue = this.context.convert(
						calculatedValue, this.getType()).getValue();
				accessor.apply(convertedValue);
				return EvaluationContext.wrap(this.context, convertedValue,
						this.getType());
			}
		} catch (EvalException2 evalException2) {
			evalException2 = ShiftExpr.rethrow(evalException2);
			throw evalException2;
		}
		return calculatedValue;
	}

	private static EvalException2 rethrow(final EvalException2 evalException2) {
		return evalException2;
	}
}
