package solsavo;

import java.io.File;

/**
 * Describes one file and the languages associated with it.
 */
public interface FileData {

    /** Gets the file being described. */
    File getFile();

    Language[] getLanguages();

    boolean hasLanguage(String lang);
}
