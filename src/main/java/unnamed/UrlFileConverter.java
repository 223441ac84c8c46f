/*
 * Turns a URL's path into a string by decoding its %XX escapes as raw bytes; other characters are
 * re-encoded to UTF-8, so the whole byte stream is decoded as UTF-8 at once.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class UrlFileConverter {

    private UrlFileConverter() {}

    /** The file path of the URL with its %-escapes decoded as UTF-8. */
    public static String toFile(URL url) {
        String path = url.getPath();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            int high;
            int low;
            // Both of the next characters must exist and be hex digits; a malformed or trailing %
            // is kept as is, so a path ending in "%2" keeps it literally.
            if (c == '%' && i + 2 < path.length()
                    && (high = Character.digit(path.charAt(i + 1), 16)) >= 0
                    && (low = Character.digit(path.charAt(i + 2), 16)) >= 0) {
                bytes.write((high << 4) | low);
                i += 2;
            } else {
                int codePoint = path.codePointAt(i);
                byte[] encoded = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8);
                bytes.write(encoded, 0, encoded.length);
                // Skips the low surrogate of a supplementary character, since codePointAt already
                // read both chars.
                i += Character.charCount(codePoint) - 1;
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
