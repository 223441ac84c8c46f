package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Turns text into the forms it is stored and shown in, and back: escaped into printable ASCII for one line of a
 * saved file, escaped for a file name, URL-encoded, and a path shown with the home folder as "~". Each decoding
 * gives null for text that no encoding made.
 */
public final class Codec {
    private static final String FILENAME_RESERVED = "/\\:*?\"<>|";
    private static final Codec instance = new Codec(System.getProperty("user.home"));

    private final String home;

    private Codec(String home) {
        // An empty or unset home leaves localize unchanged and makes unlocalize reject "~" paths.
        this.home = home == null || home.length() == 0 ? null : new File(home).getAbsolutePath();
    }

    public static Codec getInstance() {
        return instance;
    }

    /**
     * Reads user.home anew, unlike getInstance, whose value is fixed when the class loads.
     */
    public static Codec create() {
        return new Codec(System.getProperty("user.home"));
    }

    public String encode(String text) {
        return escape(text, "");
    }

    public String decode(String text) {
        return unescape(text);
    }

    public String encodeFilename(String name) {
        return escape(name, FILENAME_RESERVED);
    }

    /**
     * Same as decode: unescape takes any escaped byte, so either decoding undoes either encoding.
     */
    public String decodeFilename(String name) {
        return unescape(name);
    }

    public String encodeUrl(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    public String decodeUrl(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The path with the home folder written as "~"; paths outside it come back as they are. */
    public String localize(String path) {
        if (home == null) {
            return path;
        }
        if (path.equals(home)) {
            return "~";
        }
        // The separator keeps a sibling such as /home/user2 from becoming ~2 when home is
        // /home/user.
        if (path.startsWith(home + File.separator)) {
            return "~" + path.substring(home.length());
        }
        return path;
    }

    /** The absolute path of a path typed by the user, "~" standing for the home folder; null if it can't be one. */
    public String unlocalize(String path) {
        // "~/" is accepted besides the platform separator, so the same typed path works on every
        // system.
        if (path.equals("~") || path.startsWith("~" + File.separator) || path.startsWith("~/")) {
            if (home == null) {
                return null;
            }
            path = home + path.substring(1);
        }
        File file = new File(path);
        // A relative path, or "~name", comes back null.
        return file.isAbsolute() ? file.getAbsolutePath() : null;
    }

    private static String escape(String text, String reserved) {
        StringBuilder out = new StringBuilder(text.length());
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (byte b : bytes) {
            int c = b & 0xff;
            // Space, controls, non-ASCII bytes, '%' and the reserved characters become %XX of
            // their UTF-8 bytes, uppercase: "a b" gives "a%20b", "é" gives "%C3%A9".
            if (c > ' ' && c < 0x7f && c != '%' && reserved.indexOf(c) < 0) {
                out.append((char) c);
            } else {
                out.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            }
        }
        return out.toString();
    }

    private static String unescape(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '%') {
                // Raw characters that escape would not have left are refused.
                if (c <= ' ' || c >= 0x7f) {
                    return null;
                }
                bytes.write(c);
                continue;
            }
            // A '%' needs two hex digits after it; lowercase ones are taken too.
            if (i + 2 >= text.length()) {
                return null;
            }
            int high = Character.digit(text.charAt(i + 1), 16);
            int low = Character.digit(text.charAt(i + 2), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes.write(high << 4 | low);
            i += 2;
        }
        try {
            // Strict decoding: bytes that are no valid UTF-8 give null instead of replacement
            // characters.
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes.toByteArray()))
                    .toString();
        } catch (CharacterCodingException e) {
            return null;
        }
    }
}
