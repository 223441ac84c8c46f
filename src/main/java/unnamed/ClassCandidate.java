package unnamed;

import java.io.File;

/**
 * Identifies a runnable class by its class file, dotted name and owner root.
 */
class ClassCandidate
{
    private File file;
    private String name;
    private File root;

    ClassCandidate(File file, String name, File root)
    {
        this.file = file;
        this.name = name;
        this.root = root;
    }

    @Override
    public boolean equals(Object rightObj)
    {
        ClassCandidate right;

        if (!(rightObj instanceof ClassCandidate))
            return false;
        right = (ClassCandidate)rightObj;
        // Equality needs all three fields to match, so the sets in launch drop duplicates.
        // hashCode mixes the same three fields to stay consistent with equals.
        return file.equals(right.file) && name.equals(right.name) && root.equals(right.root);
    }

    @Override
    public int hashCode()
    {
        return file.hashCode() + 771 * name.hashCode() + 14567 * root.hashCode();
    }

    @Override
    public String toString()
    {
        // Shows only the class name, which is how candidates appear in lists.
        return name;
    }

    static String getName(ClassCandidate cc) { return cc.name; }
    static File getFile(ClassCandidate cc) { return cc.file; }
    static File getRoot(ClassCandidate cc) { return cc.root; }
}
