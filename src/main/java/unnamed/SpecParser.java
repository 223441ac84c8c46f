/*
 * Reads a run of decimal digits from a start position in text into a long.
 */
package unnamed;

public final class SpecParser {

    private SpecParser() {}

    public static ScalarResult parse(String text, int start) {
        int pos = start;
        long value = 0;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c < '0' || c > '9') {
                break;
            }
            value = value * 10 + (c - '0');
            pos++;
        }
        // The first flag is true when no digit was read: parse("ab", 0) gives (true, 0, 0), and
        // parse("42x", 0) gives (false, 42, 2).
        return new ScalarResult(pos == start, value, pos);
    }
}
