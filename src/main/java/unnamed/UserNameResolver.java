/*
 * Resolves to messages[0] followed by Settings.getUserName() when enabled is false. The exception
 * is a user name equal to messages[1], which yields null. When enabled is true the result is
 * always null.
 */
package unnamed;

final class UserNameResolver extends ResolverBase {
	UserNameResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		String userName = Settings.getUserName();
		// equals is called on the table entry, which is never null because the table is prefilled.
		// A null user name therefore makes this test false instead of throwing.
		if (messages[1].equals(userName))
			return null;
		return messages[0] + userName;
	}

	/**
	 * Built at class load with two entries. Index 0 is the prefix for the result, and index 1 is
	 * the user name that suppresses the result.
	 */
	private static final String[] messages;
	// decodes the message table
	static {
		String[] buf = new String[2];
		java.util.Arrays.fill(buf, "");
		int i = 0;
		String input = "";
		int inlen = input.length();
		char ch = '\t';
		int instart = -1;
		while (inlen > 0) {
			instart++;
			String instr = input.substring(instart, instart + ch);
			char[] chars = instr.toCharArray();
			if (chars.length == 1)
				chars[0] = (char) (chars[0] ^ 'H');
			// A one-character record first gets an extra XOR with 'H'. Then each character is
			// XORed with 48 combined with a mask chosen by its position modulo 7.
			for (int j = 0; chars.length > j; j++) {
				int mask = switch (j % 7) {
					case 0 -> 39;
					case 1 -> 4;
					case 2 -> 117;
					case 3 -> 93;
					case 4 -> 21;
					case 5 -> 116;
					default -> 72;
				};
				chars[j] = (char) (chars[j] ^ (48 ^ mask));
			}
			instr = new String(chars);
			instr = instr.intern();
			buf[i++] = instr;
			instart += ch;
			if (instart < inlen)
				ch = input.charAt(instart);
			else {
				break;
			}
		}
		String[] ret = buf;
		messages = ret;
	}
}
