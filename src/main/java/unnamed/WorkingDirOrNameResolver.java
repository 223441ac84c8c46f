/*
 * Yields Settings.getCommand() when enabled is false, but only after two checks that run whatever
 * enabled is. An empty working directory sets buildConfig's label to messages[0], and an empty
 * command sets it to messages[1]. Either case returns null. The working directory is checked
 * first, so when both are empty only its message is set.
 */
package unnamed;

final class WorkingDirOrNameResolver extends ResolverBase {
	WorkingDirOrNameResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (Settings.getWorkingDir().length() == 0) {
			BuildConfig.setLabel(buildConfig, messages[0]);
			return null;
		}
		String command = Settings.getCommand();
		if (command.length() == 0) {
			BuildConfig.setLabel(buildConfig, messages[1]);
			return null;
		}
		// This check comes after the validations, so a missing setting still labels buildConfig
		// even when enabled is true.
		if (enabled) return null;
		return command;
	}

	/**
	 * Built at class load with two entries. Index 0 is used by the working-directory check and
	 * index 1 by the command check.
	 */
	private static final String[] messages;
	// decodes the message table
	static {
		String[] buf = new String[2];
		java.util.Arrays.fill(buf, "");
		int i = 0;
		String input = "";
		int inlen = input.length();
		char ch = 'G';
		int instart = -1;
		while (inlen > 0) {
			instart++;
			String instr = input.substring(instart, instart + ch);
			char[] chars = instr.toCharArray();
			if (chars.length == 1)
				chars[0] = (char) (chars[0] ^ 'U');
			for (int j = 0; chars.length > j; j++) {
				int mask = switch (j % 7) {
					case 0 -> 112;
					case 1 -> 11;
					case 2 -> 22;
					case 3 -> 112;
					case 4 -> 11;
					case 5 -> 61;
					default -> 85;
				};
				chars[j] = (char) (chars[j] ^ (75 ^ mask));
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
