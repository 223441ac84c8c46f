/*
 * Holds a file and a charset that are read and written only through static accessors taking the
 * instance. Each setter stores its value and returns that same value, so a call can be used
 * inline.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;

final class FileSettings {
    private File file;
    private Charset charset;

    /**
     * The tag argument is ignored, so both fields start null.
     */
    FileSettings(AccessTag tag) {
    }

    static File setFile(FileSettings settings, File file) {
        settings.file = file;
        return file;
    }

    static File getFile(FileSettings settings) {
        return settings.file;
    }

    static Charset setCharset(FileSettings settings, Charset charset) {
        settings.charset = charset;
        return charset;
    }

    static Charset getCharset(FileSettings settings) {
        return settings.charset;
    }
}
