/*
 * Parses a version string into major, minor and patch numbers, an optional build number, a release
 * stage and an optional stage number, and orders two versions by those fields. The constructor
 * splits the text with a StringTokenizer on the delimiter set strings[10]. Any malformed part
 * throws VersionFormatException, with message text taken from the strings table built when the
 * class loads. isBefore compares the fields one by one, and toString returns the text exactly as
 * it was given.
 */
package unnamed;

import java.util.StringTokenizer;

public class VersionSpec {
	private String source;
	private int major;
	private int minor;
	private int patch;
	private int build;
	private ReleaseStage stage;
	private int stageNumber;

	public VersionSpec(String version)
		throws VersionFormatException
	{
		StringTokenizer st;
		int ntok;
		source = version;
		st = new StringTokenizer(source, strings[10]);
		ntok = st.countTokens();
		// At least three tokens are required. The message includes the actual count, for example 2
		// when only two parts are given.
		if (ntok < 3)
			throw new VersionFormatException(strings[11] + ntok + "");
		try {
			major = Integer.parseInt(st.nextToken());
		} catch (NumberFormatException e) {
			throw new VersionFormatException(strings[12]);
		}
		try {
			minor = Integer.parseInt(st.nextToken());
		} catch (NumberFormatException e) {
			throw new VersionFormatException(strings[14]);
		}
		try {
			patch = Integer.parseInt(st.nextToken());
		} catch (NumberFormatException e) {
			throw new VersionFormatException(strings[6]);
		}
		// An optional fourth token is either a build number followed by the stage, or the stage
		// itself. When there is no fourth token, build and stageNumber stay 0 and the stage is
		// FINAL.
		if (st.hasMoreTokens()) {
			String tmp;
			tmp = st.nextToken();
			try {
				build = Integer.parseInt(tmp);
				// This line runs only when the build number parses. tmp then moves to the next
				// token, or falls back to strings[13] when none is left. Either value goes through
				// the same stage matching below.
				tmp = st.hasMoreTokens() ? st.nextToken() : strings[13];
			} catch (NumberFormatException ignored) {
				// no build number: the token names the stage itself
			}
			// If the build parse failed, build stays 0 and tmp is still the fourth token, so that
			// token is matched as the stage.
			if (tmp.equals(strings[8]))
				stage = ReleaseStage.ALPHA;
			else if (tmp.equals(strings[4]))
				stage = ReleaseStage.BETA;
			else if (tmp.equals(strings[1]))
				stage = ReleaseStage.RC;
			else if (tmp.equals(strings[0]))
				stage = ReleaseStage.FINAL;
			else
				throw new VersionFormatException(strings[9] + tmp + strings[7]);
			// A FINAL stage takes no stage number, so a token after FINAL falls through to the
			// trailing-token check below.
			if (stage != ReleaseStage.FINAL && st.hasMoreTokens())
				try {
					stageNumber = Integer.parseInt(st.nextToken());
				} catch (NumberFormatException e) {
					throw new VersionFormatException(strings[3]);
				}
			// Anything left after the last recognised field is rejected, and the message names the
			// first extra token.
			if (st.hasMoreTokens())
				throw new VersionFormatException(strings[2] + st.nextToken() + strings[5]);
		} else
			stage = ReleaseStage.FINAL;
	}

	/**
	 * Returns true only when this version is strictly earlier. Fields are compared in the order
	 * major, minor, patch, build, stage, stageNumber, and the first difference decides. For
	 * example, 1,2,3 against 1,2,4 is settled at patch and yields true. Equal versions yield
	 * false.
	 */
	public boolean isBefore(VersionSpec v) {
		if (major < v.major)
			return true;
		if (major > v.major)
			return false;
		if (minor < v.minor)
			return true;
		if (minor > v.minor)
			return false;
		if (patch < v.patch)
			return true;
		if (patch > v.patch)
			return false;
		if (build < v.build)
			return true;
		if (build > v.build)
			return false;
		// Stage order follows the declaration order of ReleaseStage, because Enum.compareTo
		// compares ordinals.
		int stageDiff = stage.compareTo(v.stage);
		if (stageDiff < 0)
			return true;
		if (stageDiff > 0)
			return false;
		return stageNumber < v.stageNumber;
	}

	public ReleaseStage getStage() {
		return stage;
	}

	@Override
	public String toString() {
		return source;
	}

	private static final String[] strings;
	// decodes two string pools, the first with key 93, the second with key 9
	static {
		// Both passes write into this one array through the shared index i, so the second pool's
		// entries are stored after the first pool's.
		String[] buf = new String[15];
		java.util.Arrays.fill(buf, "");
		int i = 0;
		String input = "";
		int inlen = input.length();
		char ch = '\005';
		int instart = -1;
		for (; inlen > 0;) {
			instart++;
			String instr = input.substring(instart, instart + ch);
			char[] chars = instr.toCharArray();
			if (chars.length == 1)
				chars[0] = (char) (chars[0] ^ 0x1d);
			for (int j = 0; chars.length > j; j++) {
				int mask = switch (j % 7) {
					case 0 -> 70;
					case 1 -> 116;
					case 2 -> 7;
					case 3 -> 50;
					case 4 -> 21;
					case 5 -> 73;
					default -> 29;
				};
				chars[j] = (char) (chars[j] ^ (93 ^ mask));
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
		input = "";
		inlen = input.length();
		ch = '\005';
		instart = -1;
		for (; inlen > 0;) {
			instart++;
			String instr = input.substring(instart, instart + ch);
			char[] chars = instr.toCharArray();
			if (chars.length == 1)
				chars[0] = (char) (chars[0] ^ 0x1d);
			for (int j = 0; chars.length > j; j++) {
				int mask = switch (j % 7) {
					case 0 -> 70;
					case 1 -> 116;
					case 2 -> 7;
					case 3 -> 50;
					case 4 -> 21;
					case 5 -> 73;
					default -> 29;
				};
				chars[j] = (char) (chars[j] ^ (9 ^ mask));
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
		strings = ret;
	}
}
