/*
 * Holds mutable state shared by ProcessLaunchTask and FileSaveTask. The private constructor means
 * only this class can create instances.
 */
package unnamed;

import java.io.File;

class SaveContext {

    public DialogWindow dialog;
    public File baseDir;
    public File outputDir;
    public String fileNamePrefix;
    public File sourceFile;
    public long lastModified;
    public String encodingName;
    public String extraArgs;
    public String workingDir;

    private SaveContext() {}

}
