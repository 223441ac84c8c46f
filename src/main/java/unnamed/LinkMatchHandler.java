/*
 * Offers a link-matching regular expression only while ProcessLauncher is enabled, compiling it on
 * first use from a static string table and caching it on the router. For a match with exactly one
 * group, replace builds a message from two table entries around that group and shows it as a
 * notice over the router. It returns null in every case, so no text is ever substituted.
 */
package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

// Link matcher that shows a notice for the matched text
class LinkMatchHandler implements RegexReplacer {
    final ActionRouter router;

    LinkMatchHandler(final ActionRouter router) {
        this.router = router;
    }

    @Override
    public Pattern getPattern() {
        if (!ProcessLauncher.getInstance().isEnabled()) {
            // No pattern is offered while the launcher is disabled.
            return null;
        }

        // The pattern is compiled once and cached on the router
        if (router.noticePattern == null) {
            try {
                // If compilation fails, the exception is swallowed and the cached field stays
                // null, so the next call tries to compile again.
                router.noticePattern = Pattern.compile(linkFormats[2]);
            } catch (final PatternSyntaxException e) {
            }
        }

        return router.noticePattern;
    }

    @Override
    public String replace(final MatchResult match) {
        String lineNumStr = null;

        // A match with any other group count, or one whose first group did not take part, shows no
        // notice.
        if (match.groupCount() == 1) {
            lineNumStr = match.group(1);
        }

        if (lineNumStr == null) {
            return null;
        }

        final var msg = new StringBuilder()
                .append(linkFormats[1])
                .append(lineNumStr)
                .append(linkFormats[0])
                .toString();

        MessageDialog.showNotice(router, msg);
        return null;
    }

    private static final String[] linkFormats;

    static {
        final var decodedStrings = new String[3];
        java.util.Arrays.fill(decodedStrings, "");
        final var data = "";
        final var chunkLen = 582;

        var arrIdx = 0;
        final var totalLength = "".length();

        var currentOffset = -1;
        var keyByte = chunkLen;

        // The first chunk is 582 characters long. Each later chunk's length is the character right
        // after the previous chunk, and the loop stops once the offset reaches the data length.
        while (totalLength > 0) {
            currentOffset++;
            final var chunk = data.substring(currentOffset, currentOffset + keyByte);
            final var decodedBytes = decodeChars(chunk);
            final var decodedString = decodeString(120, decodedBytes);

            decodedStrings[arrIdx++] = decodedString;
            currentOffset += keyByte;

            if (currentOffset >= totalLength) {
                break;
            }

            keyByte = data.charAt(currentOffset);
        }

        linkFormats = decodedStrings;
    }

    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decodeString(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 90;
                    break;
            }
            // With key 120, position 3 uses mask 80, so the char is XORed with 120 ^ 80 = 40.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
