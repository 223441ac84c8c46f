/*
 * Groups four related files. OpenFileTask checks primary after a run, and opens backup when all
 * four exist.
 */
package unnamed;

import java.io.File;

public class FileSet {
    public FileSet(File mainFile, File secondFile, File thirdFile, File backupFile) {
        this.primary = mainFile;
        this.secondary = secondFile;
        this.tertiary = thirdFile;
        this.backup = backupFile;
    }
    
    public File primary;
    public File secondary;
    public File tertiary;
    public File backup;
}
