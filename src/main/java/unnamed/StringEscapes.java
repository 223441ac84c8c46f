package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static string helpers: case-insensitive affix tests, joining and splitting, line counting and newline handling.
 */
public final class StringEscapes {

    private StringEscapes() {}

    public static boolean endsWithIgnoreCase(String text, String suffix) {
        // Returns false rather than throwing when the suffix is longer than the text, because the
        // start offset is then negative.
        return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean startsWithIgnoreCase(String text, String prefix) {
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static String toLowerCase(String text) {
        // Locale.ROOT gives the same result under any default locale. For example, "I" becomes "i"
        // even under a Turkish locale.
        return text.toLowerCase(Locale.ROOT);
    }

    public static int countOccurrences(String text, char c) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    /** Replaces every occurrence of c with the replacement. */
    public static String replace(String text, char c, String replacement) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == c) {
                builder.append(replacement);
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    public static String join(Iterable<?> items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            // The test is on the output so far, so leading items that print as empty get no
            // separator. For example, ["", "a"] joined with "," gives "a".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /** The words of the text between runs of whitespace. */
    public static String[] splitWhitespace(String text) {
        String trimmed = text.trim();
        // Trimmed first so that leading whitespace gives no empty first word. Blank text gives no
        // words at all.
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    /** The lines of the text, split at \n, \r\n or \r. */
    public static String[] splitLines(String text) {
        List<String> lines = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                lines.add(text.substring(start, i));
                // \r\n counts as a single break.
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                start = i + 1;
            }
        }
        // The text after the last break is always added, so "a\n" gives ["a", ""] and "" gives
        // [""].
        lines.add(text.substring(start));
        return lines.toArray(new String[0]);
    }

    /** The number of lines in text[0, length): one more than the line breaks (\n, \r\n, \r) in it. */
    public static int countLinesUpTo(char[] text, int length) {
        // Empty text counts as one line.
        int lines = 1;
        for (int i = 0; i < length; i++) {
            if (text[i] == '\n') {
                lines++;
            } else if (text[i] == '\r') {
                lines++;
                if (i + 1 < length && text[i + 1] == '\n') {
                    i++;
                }
            }
        }
        return lines;
    }

    /** Turns \r\n and \r in buffer[0, length) into \n in place; returns the new length. */
    public static int normalizeNewlines(char[] buffer, int length) {
        // out never gets ahead of i, so writing in place only overwrites chars that have already
        // been read.
        int out = 0;
        for (int i = 0; i < length; i++) {
            char c = buffer[i];
            if (c == '\r') {
                if (i + 1 < length && buffer[i + 1] == '\n') {
                    // The \r of a \r\n is dropped, and the \n is copied on the next turn. For
                    // example, "a\r\nb\rc" becomes "a\nb\nc", going from 6 to 5 chars.
                    continue;
                }
                c = '\n';
            }
            buffer[out++] = c;
        }
        return out;
    }
}
