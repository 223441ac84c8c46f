package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

public class SchemeFile {
    private static final String EXTENSION = ".xml";
    public static final FileFilter FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory() || file.getName().toLowerCase(Locale.ROOT).endsWith(EXTENSION);
        }

        @Override
        public String getDescription() {
            return "*" + EXTENSION;
        }
    };
    public static final Comparator<SchemeFile> ORDER = Comparator
            .comparing((SchemeFile resource) -> resource.title, String.CASE_INSENSITIVE_ORDER)
            .thenComparingInt(resource -> resource.duplicateNumber)
            .thenComparing(resource -> resource.file);
    private final File file;
    private final String name;
    private final String title;
    private final long lastModified;
    private int duplicateNumber;

    public SchemeFile(File file) {
        this.file = file;
        this.name = file.getName();
        int dot = name.lastIndexOf('.');
        this.title = dot > 0 ? name.substring(0, dot) : name;
        this.lastModified = file.lastModified();
    }

    // Brings the map in line with the files of the directory; true if anything was added, changed or removed.
    public static boolean loadAll(Map<File, SchemeFile> byFile, Map<String, SchemeFile> byName, File directory, boolean user) {
        Set<File> present = new HashSet<>();
        boolean changed = false;
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile() || file.isHidden() || !FILTER.accept(file)) {
                    continue;
                }
                present.add(file);
                SchemeFile known = byFile.get(file);
                if (known == null || known.lastModified != file.lastModified()) {
                    SchemeFile scheme = new SchemeFile(file);
                    byFile.put(file, scheme);
                    if (byName != null) {
                        byName.put(scheme.name, scheme);
                    }
                    changed = true;
                }
            }
        }
        for (Iterator<File> it = byFile.keySet().iterator(); it.hasNext();) {
            File file = it.next();
            if (!present.contains(file)) {
                if (byName != null) {
                    byName.remove(byFile.get(file).name);
                }
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    public File getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public void setDuplicateNumber(int duplicateNumber) {
        this.duplicateNumber = duplicateNumber;
    }

    @Override
    public String toString() {
        return duplicateNumber > 1 ? title + " (" + duplicateNumber + ")" : title;
    }
}
