package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The names of canvas files: a source's canvas is saved as its base name followed by the canvas suffix; the filter
 * shows folders and canvas files. The suffix, the default base name and the file type's description are hidden
 * strings (as the project file's extension is), so they are empty here.
 */
public class FileSuffixes extends FileFilter {

    private static final String suffix = "";

    private static final String header = "";

    private static final String footer = "";

    /**
     * One eagerly created instance is shared by every chooser that uses this filter.
     */
    private static final FileSuffixes instance = new FileSuffixes();

    public static FileSuffixes getInstance() {
        return instance;
    }

    public static String getSuffix() {
        return suffix;
    }

    /** The base name of a canvas that belongs to no source. */
    public static String getHeader() {
        return header;
    }

    /** The description of canvas files, as an error message names them. */
    public static String getFooter() {
        return footer;
    }

    /** The name without the canvas suffix; null if it is not a canvas file's name (or the suffix is not known). */
    public static String stripSuffix(String name) {
        // The name must be longer than the suffix, so the stripped base is never empty. The match
        // ignores case.
        if (suffix.isEmpty() || name.length() <= suffix.length() || !StringEscapes.endsWithIgnoreCase(name, suffix)) {
            return null;
        }
        return name.substring(0, name.length() - suffix.length());
    }

    public static boolean hasKnownSuffix(String name) {
        return stripSuffix(name) != null;
    }

    @Override
    public boolean accept(File f) {
        // Folders always pass, so the chooser can still navigate into them.
        return f.isDirectory() || hasKnownSuffix(f.getName());
    }

    @Override
    public String getDescription() {
        // This is the same text getFooter returns.
        return footer;
    }
}
