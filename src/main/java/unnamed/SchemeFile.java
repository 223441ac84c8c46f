package unnamed;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

public class SchemeFile extends ResourceFile {
    private static final String EXTENSION = ".xml";
    public static final FileFilter FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Directories pass so a file chooser can navigate. The case is ignored, so "A.XML" is
            // accepted.
            return file.isDirectory() || file.getName().toLowerCase(Locale.ROOT).endsWith(EXTENSION);
        }

        @Override
        public String getDescription() {
            return "*" + EXTENSION;
        }
    };

    public SchemeFile(File file) {
        super(file);
    }

    // Brings the maps in line with the scheme files of the directory; true if anything was added, changed or removed.
    public static boolean loadAll(Map<File, SchemeFile> byFile, Map<String, SchemeFile> byName, File directory, boolean user) {
        // Passes FILTER, so only files ending in .xml are loaded, and they are kept by name too.
        return loadAll(byFile, byName, directory, FILTER, SchemeFile::new);
    }
}
