/*
 * Value accessor that can never succeed: apply ignores the value and always throws a
 * ValueException whose text puts the message given at construction between two entries of a string
 * table.
 */
package unnamed;

import com.sun.jdi.Value;

class ErrorAssigner extends AbstractValueAccessor {
	
	private String errmsg;
	
	ErrorAssigner(String msg) {
		super(null);
		this.errmsg = msg;
	}

	@Override
	public void apply(Value value) throws EvalException2, ValueException {
		throw new ValueException(messages[1] + errmsg + messages[0]);
	}
	
	private static final String[] messages;
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '1';
		int pos = -1;
		// Each table entry is a run of chunkLength characters, the character right after a run
		// gives the next run's length, and the loop stops once pos reaches the end.
		while (length > 0) {
			pos++;
			decoded[count++] = decrypt(59, unmask(encoded.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		messages = decoded;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		// A one-character entry gets an extra XOR before decrypt.
		if (chars.length == 1) {
			chars[0] ^= 0x6f;
		}
		return chars;
	}

	// XOR-decodes a string table entry with the given key
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
