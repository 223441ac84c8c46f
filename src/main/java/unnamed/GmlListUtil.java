/*
 * Works in pairs: encode with decode for one item, quote with unquote for a quoted item, and
 * encodeList with decodeArray for a list. The remaining public methods are aliases that forward to
 * one of these. Decoding reads a window of a larger string given by start and length;
 * splitSegments alone takes an end index and converts it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes strings and lists of strings into one line of text that is safe to store in settings and GML files, and
 * decodes them again. An item escapes backslashes, quotes, the separator and control characters (and, where asked,
 * every character outside printable ASCII); a list joins its encoded items with the separator, so lists nest.
 */
public final class GmlListUtil {

    /**
     * The list separator; encode escapes it inside items, so decodeArray splits only at unescaped
     * ones.
     */
    private static final char SEPARATOR = ',';

    private GmlListUtil() {}

    public static String encode(String text, boolean asciiOnly) {
        StringBuilder builder = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '\\':
                builder.append("\\\\");
                break;
            case '"':
                builder.append("\\\"");
                break;
            case SEPARATOR:
                builder.append('\\').append(SEPARATOR);
                break;
            case '\n':
                builder.append("\\n");
                break;
            case '\r':
                builder.append("\\r");
                break;
            case '\t':
                builder.append("\\t");
                break;
            default:
                // Other control characters, DEL and, with asciiOnly, everything above '~' become a
                // backslash, u and four lowercase hex digits padded with zeros: 'é' (0xE9) gives
                // 00e9 after the u. A char is one UTF-16 unit, so a character outside the basic
                // plane gives two such escapes.
                if (c < ' ' || c == 0x7f || (asciiOnly && c > 0x7e)) {
                    builder.append("\\u");
                    String hex = Integer.toHexString(c);
                    for (int pad = hex.length(); pad < 4; pad++) {
                        builder.append('0');
                    }
                    builder.append(hex);
                } else {
                    builder.append(c);
                }
            }
        }
        return builder.toString();
    }

    public static String encode(String text) {
        // The one-argument form always escapes non-ASCII as well, as do escape and quote.
        return encode(text, true);
    }

    public static String escape(String text) {
        return encode(text, true);
    }

    /** Decodes the encoded item in text[start, start + length). */
    public static String decode(String text, int start, int length) {
        int end = start + length;
        StringBuilder builder = new StringBuilder(length);
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            // A plain char, or a lone backslash at the very end of the window, is copied as it
            // stands.
            if (c != '\\' || i + 1 >= end) {
                builder.append(c);
                continue;
            }
            char next = text.charAt(++i);
            switch (next) {
            case 'n':
                builder.append('\n');
                break;
            case 'r':
                builder.append('\r');
                break;
            case 't':
                builder.append('\t');
                break;
            case 'u':
                // Needs four chars after the u inside the window (i is at the u). If they are
                // missing or not hex, the backslash is dropped and the u and what follows stay as
                // text.
                if (i + 4 < end) {
                    try {
                        builder.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                        i += 4;
                        break;
                    } catch (NumberFormatException e) {
                        // not an escape: keep the text as it stands
                    }
                }
                builder.append(next);
                break;
            // Escaped backslash, quote and separator come back as the char itself; so does any
            // other escape, minus its backslash.
            default:
                builder.append(next);
            }
        }
        return builder.toString();
    }

    public static String unescape(String text, int start, int length) {
        return decode(text, start, length);
    }

    public static String quote(String text) {
        return '"' + encode(text) + '"';
    }

    /** Decodes an item that quote made, with or without its quotes. */
    public static String unquote(String text, int start, int length) {
        int end = start + length;
        // Quotes are stripped only when both ends carry one; otherwise the whole window is decoded
        // as it is.
        if (length >= 2 && text.charAt(start) == '"' && text.charAt(end - 1) == '"') {
            return decode(text, start + 1, length - 2);
        }
        return decode(text, start, length);
    }

    public static String encode(String[] items) {
        return encodeList(Arrays.asList(items));
    }

    public static String encodeList(List<String> items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // Separators go between items only, so one item gives no separator and an empty list
            // gives an empty string.
            if (i > 0) {
                builder.append(SEPARATOR);
            }
            // Each item is escaped, commas included, so an encoded list can itself be an item of
            // an outer list: items a,b and c give a\,b,c.
            builder.append(encode(items.get(i)));
        }
        return builder.toString();
    }

    public static String encodeArray(String[] items) {
        return encode(items);
    }

    public static String join(String[] items) {
        return encode(items);
    }

    public static String joinList(String[] items) {
        return encode(items);
    }

    public static String joinArgs(String[] items) {
        return encode(items);
    }

    public static String joinSegments(List<String> items) {
        return encodeList(items);
    }

    /** Splits the list in text[start, start + length) at its separators and decodes each item; "" gives no items. */
    public static String[] decodeArray(String text, int start, int length) {
        List<String> items = new ArrayList<>();
        int end = start + length;
        // An empty window yields no items at all rather than one empty item.
        if (length == 0) {
            return new String[0];
        }
        int itemStart = start;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            // Skipping the char after a backslash keeps an escaped separator or escaped backslash
            // from being taken as a split point.
            if (c == '\\') {
                i++;
            } else if (c == SEPARATOR) {
                items.add(decode(text, itemStart, i - itemStart));
                itemStart = i + 1;
            }
        }
        // The last item runs to the window's end, so a trailing separator yields a final empty
        // item: "a," gives "a" and "".
        items.add(decode(text, itemStart, end - itemStart));
        return items.toArray(new String[0]);
    }

    public static String[] decode(String text) {
        return decodeArray(text, 0, text.length());
    }

    public static String[] split(String text, int start, int length) {
        return decodeArray(text, start, length);
    }

    public static String[] splitList(String text, int start, int length) {
        return decodeArray(text, start, length);
    }

    public static String[] splitArgs(String text, int start, int length) {
        return decodeArray(text, start, length);
    }

    public static String[] splitSegments(String text, int start, int end) {
        // Converts the end index to the length decodeArray expects.
        return decodeArray(text, start, end - start);
    }

    public static String toStringList(String[] items) {
        return encode(items);
    }
}
