/*
 * Swing file-chooser filter that accepts directories and any file whose name ends with the stored
 * extension, ignoring case; the description also serves as the toString text that chooser lists
 * display.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
    private String extension;
    private String description;

    public ExtensionFileFilter(String extension, String description) {
        if (extension.startsWith(".")) {
            this.extension = extension;
        } else {
            this.extension = "" + extension;
        }

        this.description = description;
    }

    public boolean accept(File f) {
        // Directories always pass so the chooser can still browse into them.
        return f.isDirectory() || StringEscapes.endsWithIgnoreCase(f.getName(), extension);
    }

    public String getDescription() {
        return description;
    }

    public String getExtension() {
        return extension;
    }

    public String toString() {
        return getDescription();
    }
}
