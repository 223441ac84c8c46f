/*
 * Returns Settings.getWorkingDir() when enabled is false. An empty working directory sets
 * buildConfig's label to the single message and returns null, and this check runs before enabled
 * is looked at.
 */
package unnamed;

final class WorkingDirResolver extends ResolverBase {
	WorkingDirResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		String rootDir = Settings.getWorkingDir();
		if (rootDir.length() == 0) {
			BuildConfig.setLabel(buildConfig, message);
			return null;
		}
		if (enabled) return null;
		return rootDir;
	}

	/**
	 * Built once at class load from a single string. Unlike the sibling message tables, it has no
	 * length records, and one XOR pass with key 90 and a position mask covers every character.
	 */
	private static final String message;
	// decodes the message
	static {
		char[] chars = "".toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ '\\');
		for (int j = 0; chars.length > j; j++) {
			int mask = switch (j % 7) {
				case 0 -> 47;
				case 1 -> 121;
				case 2 -> 62;
				case 3 -> 40;
				case 4 -> 69;
				case 5 -> 65;
				default -> 92;
			};
			chars[j] = (char) (chars[j] ^ (90 ^ mask));
		}
		String ret = new String(chars).intern();
		message = ret;
	}
}
