/*
 * String concatenation node that joins the string forms of both operands and mirrors the result as
 * a string in the target VM. When the node is constant, the mirror is replaced by the result of a
 * no-argument method call on that string. With shortCircuit set, the left NamedExpr's accessor
 * supplies the left value and receives the new string. The static initializer fills a three-entry
 * name table used for the type check and the method lookup.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.StringReference;

final class ConcatExpr extends BinaryExpr {
	final EvaluationContext context;

	/**
	 * Entry 1 is compared with the left type's name. Entries 0 and 2 are the method name and
	 * signature passed to findMethod.
	 */
	private static final String[] stringNames;

	// Decodes the length-prefixed, XOR-obfuscated name table.
	static {
		int index = 0;
		int length = 0;
		int charIndex = -1;
		// The first chunk has a fixed length of 6. After each chunk, the char at the next position
		// gives the following chunk's length, and charIndex++ steps past that char.
		int chunkLength = 6;
		String encoded = "";
		length = encoded.length();
		String data = null;
		String ss[] = new String[3];
		java.util.Arrays.fill(ss, "");

		while (length > 0) {
			charIndex++;
			data = encoded.substring(charIndex, charIndex + chunkLength);
			final char[] c = data.toCharArray();
			// A one-char chunk has that char XORed with 0x2b before the mask is applied.
			if (c.length == 1) {
				c[0] ^= 0x2b;
			}

			for (int l = c.length, i = 0; i < l; ++i) {
				final int key;
				switch (i % 7) {
					case 0:
						key = 43;
						break;
					case 1:
						key = 118;
						break;
					case 2:
						key = 25;
						break;
					case 3:
						key = 91;
						break;
					case 4:
						key = 9;
						break;
					case 5:
						key = 59;
						break;
					default:
						key = 43;
						break;
				}
				// Each char is XORed with 31 ^ key, with the key chosen by position mod 7 within
				// the chunk.
				final char c3 = (char) (c[i] ^ (31 ^ key));
				c[i] = c3;
			}

			final String string = new String(c);
			// Chunks fill the table in order, and the array holds three entries.
			ss[index] = string.intern();
			index++;
			charIndex += chunkLength;

			if (charIndex >= length)
				break;

			chunkLength = encoded.charAt(charIndex);
		}
		stringNames = ss;
	}

	private ConcatExpr(final EvaluationContext context,
			final AbstractVariable left, final AbstractVariable right,
			final ExprType<?> expressionType, final boolean shortCircuit) {
		super(left, right, "", expressionType, shortCircuit);

		this.context = context;
		final var leftType = left.getType();
		// If the left type's name matches entry 1, the left type is used; otherwise the right
		// operand's type is used.
		if (!context.typeName(leftType).equals(ConcatExpr.stringNames[1]))
			this.setType(right.getType());
		else
			this.setType(leftType);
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

		final String leftStringValue = leftValue.asString();
		final String rightStringValue = this.right.getValue().asString();
		String combinedString = leftStringValue + rightStringValue;
		// mirrorOf creates the string in the target VM so it can be used as a JDI value.
		StringReference combinedStringRef = this.context.vm.mirrorOf(combinedString);

		// For a constant node, the mirrored string becomes the receiver of a no-argument method
		// call, and the returned reference replaces it.
		if (this.isConstantCached()) {
			final var method = this.context.findMethod((ClassType) this.getType(),
					ConcatExpr.stringNames[0], ConcatExpr.stringNames[2]);
			combinedStringRef = (StringReference) EvaluationContext.invokeMethod(
					this.context, method, EvaluationContext.noArguments, combinedStringRef, false);
		}

		final TypedValue2 finalString = new ObjectReferenceValue(this.context,
				combinedStringRef, this.getType());

		try {
			// The new reference is stored through the accessor, and the same value is wrapped with
			// the node's type as the result.
			if (accessor != null) {
				final var modifiedValue = finalString.getValue();
				accessor.apply(modifiedValue);
				return EvaluationContext.wrap(this.context, modifiedValue,
						this.getType());
			}
		} catch (EvalException2 evalException2) {
			evalException2 = ConcatExpr.rethrow(evalException2);
			throw evalException2;
		}

		return finalString;
	}

	private static EvalException2 rethrow(final EvalException2 evalException2) {
		return evalException2;
	}
}
