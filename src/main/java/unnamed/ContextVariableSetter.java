/*
 * Assigns a debugger Value to a named variable in the EvaluationContext's variable table. apply
 * first rejects names already bound to a non-void value, then hands the value to the table's
 * assign and turns any error string it returns into a ValueException. Error texts come from a
 * string table built once in the static initializer through unmask and decrypt.
 */
package unnamed;

import com.sun.jdi.Value;

class ContextVariableSetter extends AbstractValueAccessor {

	private String name;
	final EvaluationContext context;

	ContextVariableSetter(EvaluationContext context, String name) {
		super(null);

		this.context = context;
		this.name = name;
	}

	@Override
	public void apply(Value value) throws EvalException2, ValueException {
		ValueTypePair entry;
		
		if (context.variables.isDefined(name)) {
			entry = context.variables.lookup(name);
			// A binding whose value is a VoidValue2 counts as unset and may be assigned; any other
			// existing value raises an EvalException2.
			if (entry != null && !(entry.getValue() instanceof VoidValue2)) {
				throw new EvalException2(context, context.formatError(
					messages[2], messages[1]+name+messages[0]));
			}
		}
		
		String emsg;
		// assign reports failure by returning a message and success by returning null.
		if ((emsg = context.variables.assign(name, value)) != null) {
			throw new ValueException(emsg);
		}
	}
	
	private static final String[] messages;
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '"';
		int pos = -1;
		// Each entry is a run of chunkLength characters, and the character right after a run gives
		// the next run's length.
		while (length > 0) {
			pos++;
			decoded[count++] = decrypt(56, unmask(encoded.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		messages = decoded;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xc;
		}
		return chars;
	}

	// XOR-decodes a string table entry with the given key
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 121;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
