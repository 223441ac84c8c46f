/*
 * Static file helpers grouped around a few cores: canonicalize, sameFile, formatError,
 * createTempDirectory, readText, decode, writeChars and write, with many same-shaped methods that
 * only delegate to them. Reading takes the whole stream into memory and decodes it strictly, so
 * bad bytes give an error TextContents instead of replacement characters. Writing encodes strictly
 * before touching the file, then writes directly or through a temporary file moved over the
 * target. Errors come back as message strings or error TextContents rather than exceptions, and
 * are logged to ConsoleLog or shown in a dialog.
 */
package unnamed;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Static helpers for files: canonical forms, comparisons, reading and writing text, temporary directories.
 */
public final class FileUtils {

    private FileUtils() {}

    /**
     * Resolves links and . or .. parts via getCanonicalFile. If that throws an I/O or security
     * error, the absolute file is returned instead, so a non-null input never yields null.
     */
    public static File canonicalize(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException | SecurityException e) {
            return file.getAbsoluteFile();
        }
    }

    /**
     * Delegates to canonicalize, as do the other one-line file and path variants that follow.
     */
    public static File canonical(File file) {
        return canonicalize(file);
    }

    public static File canonicalFile(File file) {
        return canonicalize(file);
    }

    public static File getCanonicalFile(File file) {
        return canonicalize(file);
    }

    public static String getCanonicalPath(File file) {
        return canonicalize(file).getPath();
    }

    public static File normalize(File file) {
        return canonicalize(file);
    }

    public static File normalizeFile(File file) {
        return canonicalize(file);
    }

    public static String normalizePath(String path) {
        return canonicalize(new File(path)).getPath();
    }

    /**
     * Two nulls count as equal and one null as different. Plain equals is tried first, and
     * canonical forms are compared only when it fails, so identical paths need no file system
     * lookup.
     */
    public static boolean sameFile(File a, File b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equals(b) || canonicalize(a).equals(canonicalize(b));
    }

    public static boolean isSameFile(File a, File b) {
        return sameFile(a, b);
    }

    public static boolean filesEqual(File a, File b) {
        return sameFile(a, b);
    }

    /**
     * Unlike sameFile, this compares absolute forms only, so links and .. parts are not resolved:
     * a/../b and b differ here.
     */
    public static boolean samePath(File a, File b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.getAbsoluteFile().equals(b.getAbsoluteFile());
    }

    /** Whether file is directory or lies below it. */
    public static boolean isWithin(File directory, File file) {
        // Both sides are canonicalized, then the file's ancestors are walked up to the root; e.g.
        // /x/y/z within /x matches after two parent steps.
        File dir = canonicalize(directory);
        for (File f = canonicalize(file); f != null; f = f.getParentFile()) {
            if (f.equals(dir)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(File directory, File file) {
        return isWithin(directory, file);
    }

    /** The longest directory path both paths lie in, null if they share none. */
    public static String commonPath(String path1, String path2) {
        // A null on either side yields the other path unchanged, and two nulls yield null.
        if (path1 == null) {
            return path2;
        }
        if (path2 == null) {
            return path1;
        }
        // Walks path1's own ancestors, uncanonicalized, testing each with isWithin; e.g. /a/b/c
        // and /a/b/d fail at /a/b/c and match at /a/b. The result keeps path1's spelling, not the
        // canonical form.
        for (File dir = new File(path1); dir != null; dir = dir.getParentFile()) {
            if (isWithin(dir, new File(path2))) {
                return dir.getPath();
            }
        }
        return null;
    }

    public static String parentPath(File file) {
        // The file is made absolute first, so a bare name like x.txt still has a parent; the
        // result is null only for a root.
        File parent = file.getAbsoluteFile().getParentFile();
        return parent == null ? null : parent.getPath();
    }

    /** The text after the last dot of the name, "" where there is none. */
    public static String getExtension(File file) {
        String name = file.getName();
        // e.g. archive.tar.gz gives gz, and .bashrc gives bashrc.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isSymlink(File file) {
        return Files.isSymbolicLink(file.toPath());
    }

    public static boolean mkdirs(File directory) {
        // An existing directory counts as success, which File.mkdirs alone would report as false.
        return directory.isDirectory() || directory.mkdirs();
    }

    public static URL toUrl(File file) {
        // Only existing regular files get a URL; directories and missing paths give null.
        if (!file.isFile()) {
            return null;
        }
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Builds name, then mark, then " - " and the parent directory, then suffix; e.g. file
     * /tmp/a.txt with mark * and a null suffix gives "a.txt* - /tmp". Without a file, the path (or
     * "") stands alone with no directory part.
     */
    public static String formatTitle(String path, File file, String mark, String suffix) {
        StringBuilder title = new StringBuilder();
        title.append(file != null ? file.getName() : path != null ? path : "");
        title.append(mark);
        String directory = file != null ? parentPath(file) : null;
        if (directory != null) {
            title.append(" - ").append(directory);
        }
        if (suffix != null) {
            title.append(suffix);
        }
        return title.toString();
    }

    public static String formatFileInfo(String path, File file, String mark, String suffix) {
        return formatTitle(path, file, mark, suffix);
    }

    public static String formatError(IOException e, File file, String action) {
        // The action is prefixed to the path with no separator added between them.
        return action + file.getPath() + ": " + ExceptionMessages.getErrorMessage(e);
    }

    public static String fileError(IOException e, File file, String action) {
        return formatError(e, file, action);
    }

    public static void reportFileError(IOException e, File file, String action) {
        ConsoleLog.logErrorLine(formatError(e, file, action));
    }

    public static String connectionError(IOException e, URL url) {
        return url + ": " + ExceptionMessages.getErrorMessage(e);
    }

    public static String downloadError(IOException e, URL url) {
        return connectionError(e, url);
    }

    /**
     * Null is ignored. Only an IOException from close is swallowed; runtime exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to be done about it
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * The directory is created in the default temporary folder. On failure the error is logged
     * under the prefix and null is returned, so callers must check for null.
     */
    public static File createTempDirectory(String prefix) {
        try {
            return Files.createTempDirectory(prefix).toFile();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            ConsoleLog.logErrorLine(prefix + ": " + ExceptionMessages.getErrorMessage(e));
            return null;
        }
    }

    public static File createTempDir(String prefix) {
        return createTempDirectory(prefix);
    }

    public static File resolveDirectory(String prefix) {
        return createTempDirectory(prefix);
    }

    /** Deletes the file, logging what failed under the given description. */
    public static boolean deleteFile(File file, String description) {
        // A missing file counts as deleted. On failure the description is prefixed to the absolute
        // path with no separator.
        if (!file.exists() || file.delete()) {
            return true;
        }
        ConsoleLog.logErrorLine(description + file.getAbsolutePath());
        return false;
    }

    /** Deletes everything inside the directory, leaving the directory itself. */
    public static boolean clearDirectory(File directory, String description) {
        File[] children = directory.listFiles();
        // listFiles gives null when the path is not a readable directory, which is reported as
        // false.
        if (children == null) {
            return false;
        }
        // ok accumulates with &=, so one failure does not stop the remaining children from being
        // tried.
        boolean ok = true;
        for (File child : children) {
            // Symbolic links to directories are not descended into. Only the link itself is
            // deleted, and the contents of its target stay.
            if (child.isDirectory() && !Files.isSymbolicLink(child.toPath())) {
                ok &= clearDirectory(child, description);
            }
            ok &= deleteFile(child, description);
        }
        return ok;
    }

    public static boolean deleteDirectory(File directory, String description) {
        // The non-short-circuit & tries deleting the directory even when clearing failed; that
        // delete then fails and is logged too if children remain.
        return clearDirectory(directory, description) & deleteFile(directory, description);
    }

    /** Adds every file below the directory to the set. */
    public static void collectFiles(File directory, Set<File> files) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Unlike clearDirectory, this descends through symbolic links to directories, because
            // isDirectory follows links. An unreadable directory adds nothing.
            if (child.isDirectory()) {
                collectFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /** Copies the file, replacing the target when replace is set; returns the error, or null. */
    public static String copy(File source, File target, boolean replace) {
        // Without replace, an existing target makes Files.copy throw, and the message comes back
        // naming the source path.
        try {
            if (replace) {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(source.toPath(), target.toPath());
            }
            return null;
        } catch (IOException e) {
            return formatError(e, source, "");
        }
    }

    /** Reads all characters up to the end or a read error; the count goes into length[0], the array may be longer. */
    public static char[] readChars(Reader reader, int[] length) {
        // The buffer starts at 4096 chars and doubles as soon as it is full, so each read has
        // room; e.g. 5000 chars fill 4096, grow the buffer to 8192, and leave length[0] at 5000.
        char[] buffer = new char[4096];
        int count = 0;
        int n;
        try {
            while ((n = reader.read(buffer, count, buffer.length - count)) != -1) {
                count += n;
                if (count == buffer.length) {
                    char[] bigger = new char[buffer.length * 2];
                    System.arraycopy(buffer, 0, bigger, 0, count);
                    buffer = bigger;
                }
            }
        } catch (IOException e) {
            // what was read before the error is kept
        }
        length[0] = count;
        return buffer;
    }

    public static TextContents readText(File file, Charset charset) {
        // try-with-resources closes the stream even when decoding fails, and an I/O error becomes
        // a TextContents built from the formatted message.
        try (InputStream in = new FileInputStream(file)) {
            return decode(in, charset, file.getPath());
        } catch (IOException e) {
            return new TextContents(formatError(e, file, ""));
        }
    }

    public static TextContents readFile(File file, Charset charset) {
        return readText(file, charset);
    }

    public static TextContents read(File file, Charset charset) {
        return readText(file, charset);
    }

    public static TextContents read(URL url, Charset charset) {
        // Same as the file variant, but the stream comes from url.openStream and errors are
        // formatted with the URL.
        try (InputStream in = url.openStream()) {
            return decode(in, charset, url.toString());
        } catch (IOException e) {
            return new TextContents(connectionError(e, url));
        }
    }

    /** The first line of the file, null if it can't be read or is empty. */
    public static String readFirstLine(File file) {
        // Decoding uses the platform default charset, so a file in another encoding may come back
        // null as a decode error.
        TextContents contents = readText(file, Charset.defaultCharset());
        if (contents.getSource() != null || contents.getLength() == 0) {
            return null;
        }
        char[] chars = contents.getBuffer();
        int end = 0;
        // The scan stops at the first \n or \r, so "ab\r\ncd" gives "ab"; a file that starts with
        // a line end gives "", not null.
        while (end < contents.getLength() && chars[end] != '\n' && chars[end] != '\r') {
            end++;
        }
        return new String(chars, 0, end);
    }

    private static TextContents decode(InputStream in, Charset charset, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole stream is buffered before decoding, so the decoder sees every byte at once and
        // no multi-byte character is split between reads.
        in.transferTo(bytes);
        // REPORT makes malformed or unmappable input throw instead of being replaced, so a wrong
        // charset becomes an error naming the source and the charset.
        CharsetDecoder decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        CharBuffer chars;
        try {
            chars = decoder.decode(ByteBuffer.wrap(bytes.toByteArray()));
        } catch (CharacterCodingException e) {
            TextContents error = new TextContents(name + ": " + charset.name() + ": " + ExceptionMessages.getErrorMessage(e));
            // The error result still records the charset that failed.
            TextContents.setCharset(error, charset);
            return error;
        }
        // The array is exactly as long as the decoded text, unlike the oversized array from
        // readChars.
        char[] buffer = new char[chars.remaining()];
        chars.get(buffer);
        TextContents contents = new TextContents(buffer, buffer.length);
        TextContents.setName(contents, name);
        TextContents.setCharset(contents, charset);
        return contents;
    }

    /** Writes the text; returns the error, or null. */
    public static String writeText(File file, Charset charset, boolean append, String text) {
        char[] chars = text.toCharArray();
        // The error is returned rather than shown or logged, and safely is passed as false, so
        // this writes directly.
        return write(file, charset, append, chars, chars.length, false);
    }

    public static boolean writeText(File file, Charset charset, boolean append, String text,
            boolean safely, boolean showError, Component parent) {
        char[] chars = text.toCharArray();
        return writeChars(file, charset, append, chars, chars.length, safely, showError, parent);
    }

    public static boolean writeFile(File file, Charset charset, boolean append, String text,
            boolean safely, boolean showError, Component parent) {
        return writeText(file, charset, append, text, safely, showError, parent);
    }

    public static boolean writeFile(File file, Charset charset, boolean append, char[] chars, int length,
            boolean safely, boolean showError, Component parent) {
        return writeChars(file, charset, append, chars, length, safely, showError, parent);
    }

    /**
     * Writes the characters; with safely set, through a temporary file beside the target that then replaces it.
     * With showError set, a failure is shown in a message box over parent.
     */
    public static boolean writeChars(File file, Charset charset, boolean append, char[] chars, int length,
            boolean safely, boolean showError, Component parent) {
        String error = write(file, charset, append, chars, length, safely);
        if (error == null) {
            return true;
        }
        // The error goes either to a dialog or to the console log, never to both.
        if (showError) {
            JOptionPane.showMessageDialog(parent, error, null, JOptionPane.ERROR_MESSAGE);
        } else {
            ConsoleLog.logErrorLine(error);
        }
        return false;
    }

    private static String write(File file, Charset charset, boolean append, char[] chars, int length, boolean safely) {
        // Encoding happens before any file is opened, so an unencodable character returns an error
        // naming the charset and leaves the existing file untouched.
        CharsetEncoder encoder = charset.newEncoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        ByteBuffer bytes;
        try {
            bytes = encoder.encode(CharBuffer.wrap(chars, 0, length));
        } catch (CharacterCodingException e) {
            return file.getPath() + ": " + charset.name() + ": " + ExceptionMessages.getErrorMessage(e);
        }
        File target = file;
        // Appending writes straight to the file even with safely set, because a fresh temporary
        // file would replace the old contents instead of extending them.
        boolean viaTemp = safely && !append;
        try {
            if (viaTemp) {
                File dir = file.getAbsoluteFile().getParentFile();
                // File.createTempFile rejects prefixes shorter than three characters, so short
                // names are padded; e.g. a becomes a___.
                String prefix = file.getName().length() < 3 ? file.getName() + "___" : file.getName();
                // The temporary file is created in the target's own folder, so the later move
                // stays within that folder.
                target = File.createTempFile(prefix, null, dir);
            }
            try (OutputStream out = new FileOutputStream(target, append)) {
                // Writes the encoded bytes from the buffer's backing array, starting at
                // arrayOffset plus position, for the remaining count.
                out.write(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining());
            }
            if (viaTemp) {
                // REPLACE_EXISTING lets the finished temporary file take the target's place in one
                // move.
                Files.move(target.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return null;
        } catch (IOException | SecurityException e) {
            // The target != file check skips the delete when createTempFile itself failed;
            // otherwise the leftover temporary file is removed.
            if (viaTemp && target != file) {
                target.delete();
            }
            return file.getPath() + ": " + ExceptionMessages.getErrorMessage(e);
        }
    }
}
