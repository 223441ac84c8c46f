/*
 * Picks a message for a throwable: its own message, else its direct cause's message, else a fixed
 * default decoded once when the class loads.
 */
package unnamed;

public class ExceptionMessages {
	public static String getErrorMessage(Throwable e) {
		String message = e.getMessage();
		if (message != null)
			return message;
		// Only one level of cause is checked, so a message set only on a deeper cause is never
		// reached.
		Throwable cause = e.getCause();
		if (cause != null) {
			String causeMessage = cause.getMessage();
			if (causeMessage != null)
				return causeMessage;
		}
		return defaultMessage;
	}
	
	private static final String defaultMessage = decode(5, unmask(""));
	
	// Decodes an obfuscated string constant.
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x14;
		}
		return chars;
	}
	
	/**
	 * Each char is XORed with key XOR a mask chosen by its position modulo seven, and the result
	 * is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 48;
					break;
				case 3:
					mask = 13;
					break;
				case 4:
					mask = 91;
					break;
				case 5:
					mask = 94;
					break;
				default:
					mask = 20;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
