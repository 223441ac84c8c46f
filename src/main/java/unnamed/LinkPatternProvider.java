/*
 * Offers a link-matching regular expression while ProcessLauncher is enabled, compiling it once
 * from the first table entry and caching it on the router. replace opens the match through
 * router.openLink and returns that method's result. It does nothing while the router has an active
 * process. A three-group match uses groups 1 and 2 when both are present; otherwise it pairs the
 * table's second entry with group 3.
 */
package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

// Link matcher whose matches are opened through the router
class LinkPatternProvider implements RegexReplacer {
    final ActionRouter router;

    LinkPatternProvider(final ActionRouter router) {
        this.router = router;
    }

    @Override
    public Pattern getPattern() {
        if (!ProcessLauncher.getInstance().isEnabled()) {
            return null;
        }

        // The pattern is compiled once and cached on the router
        if (router.linkPattern == null) {
            try {
                // If compilation fails, the exception is swallowed and the field is left null, so
                // later calls retry.
                router.linkPattern = Pattern.compile(patternStrings[0]);
            } catch (final PatternSyntaxException e) {
            }
        }

        return router.linkPattern;
    }

    @Override
    public String replace(final MatchResult match) {
        // Checked first, so no link is opened while a process is active, whatever the match
        // contains.
        if (router.activeProcess != null) {
            return null;

        } else if (match.groupCount() == 3 && match.group(1) != null && match.group(2) != null) {
            // Matches with a group count other than three fall through both branches and return
            // null.
            return router.openLink(match.group(1), match.group(2));
        } else if (match.groupCount() == 3 && match.group(3) != null) {
            return router.openLink(patternStrings[1], match.group(3));
        }

        return null;
    }

    private static final String[] patternStrings;

    static {
        final var decodedStrings = new String[2];
        java.util.Arrays.fill(decodedStrings, "");
        final var data = "";
        final var chunkLen = 88;

        var arrIdx = 0;
        final var totalLength = "".length();

        var currentOffset = -1;
        var keyByte = chunkLen;

        // The first chunk is 88 characters long. Each later length is read from the character
        // after the previous chunk, until the offset reaches the data length.
        while (totalLength > 0) {
            currentOffset++;
            final var chunk = data.substring(currentOffset, currentOffset + keyByte);
            final var decodedBytes = decodeChars(chunk);
            final var decodedString = decodeString(20, decodedBytes);

            decodedStrings[arrIdx++] = decodedString;
            currentOffset += keyByte;

            if (currentOffset >= totalLength) {
                break;
            }

            keyByte = data.charAt(currentOffset);
        }

        patternStrings = decodedStrings;
    }

    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String decodeString(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 125;
                    break;
            }
            // With key 20, position 0 uses mask 34, so the char is XORed with 20 ^ 34 = 54.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
