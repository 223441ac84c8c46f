/*
 * Pairs a shown name with a file; ordering and toString use only the name, and the file is read
 * through the static extractFile.
 */
package unnamed;

import java.io.File;

/**
 * A file listed under a name of its own.
 */
public class NamedFile implements Comparable<NamedFile> {
    private final String name;
    private final File file;

    public NamedFile(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    static File extractFile(NamedFile namedFile) {
        return namedFile.file;
    }

    @Override
    public int compareTo(NamedFile other) {
        // Case-sensitive, as in String.compareTo, so "B" sorts before "a".
        return name.compareTo(other.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
