/*
 * Tracks the files of one directory as ResourceFile objects, each recording its file name, its
 * name without the last extension and its modification time. loadAll syncs a file-keyed map, and
 * optionally a name-keyed map, with what the directory holds now, replacing changed entries and
 * dropping vanished ones. ORDER and the duplicate number let entries with equal titles be sorted
 * and labelled apart.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.filechooser.FileFilter;

public class ResourceFile {
    /**
     * Titles compare ignoring case, so "Notes.txt" and "notes.md" tie on title and are then
     * ordered by duplicate number, then by file path.
     */
    public static final Comparator<ResourceFile> ORDER = Comparator
            .comparing((ResourceFile resource) -> resource.title, String.CASE_INSENSITIVE_ORDER)
            .thenComparingInt(resource -> resource.duplicateNumber)
            .thenComparing(resource -> resource.file);
    private final File file;
    final String name;
    private final String title;
    final long lastModified;
    private int duplicateNumber;

    public ResourceFile(File file) {
        this.file = file;
        this.name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only a dot after the first character counts, so ".profile" keeps its full name as title
        // and "a.b.txt" gets "a.b".
        this.title = dot > 0 ? name.substring(0, dot) : name;
        // Taken once here; loadAll compares it with the file's current time to spot changes.
        this.lastModified = file.lastModified();
    }

    // Brings the map in line with the files of the directory; true if anything was added, changed or removed.
    public static boolean loadAll(Map<File, ResourceFile> byFile, File directory, boolean user) {
        // No name map and no filter, so every regular, non-hidden file is tracked.
        return loadAll(byFile, null, directory, null, ResourceFile::new);
    }

    // The same for files the filter accepts (all files when it is null), kept by name too when byName is given.
    static <T extends ResourceFile> boolean loadAll(Map<File, T> byFile, Map<String, T> byName, File directory,
            FileFilter filter, Function<File, T> create) {
        Set<File> present = new HashSet<>();
        boolean changed = false;
        // A null directory or a failed listing leaves files null, so every known entry is then
        // removed below.
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile() || file.isHidden() || filter != null && !filter.accept(file)) {
                    continue;
                }
                present.add(file);
                T known = byFile.get(file);
                // A new file or one whose timestamp differs gets a fresh object, replacing the old
                // one in both maps.
                if (known == null || known.lastModified != file.lastModified()) {
                    T resource = create.apply(file);
                    byFile.put(file, resource);
                    if (byName != null) {
                        byName.put(resource.name, resource);
                    }
                    changed = true;
                }
            }
        }
        // Removal goes through the iterator so the key set can shrink while it is walked.
        for (Iterator<File> it = byFile.keySet().iterator(); it.hasNext();) {
            File file = it.next();
            if (!present.contains(file)) {
                if (byName != null) {
                    // The name entry is dropped while the file entry still exists to look its name
                    // up.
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

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setDuplicateNumber(int duplicateNumber) {
        this.duplicateNumber = duplicateNumber;
    }

    @Override
    public String toString() {
        // Numbers above one are shown, so title "Notes" with number 2 prints "Notes (2)"; the
        // default 0 prints just "Notes".
        return duplicateNumber > 1 ? title + " (" + duplicateNumber + ")" : title;
    }
}
