/*
 * Callback contract with three hooks: a boolean check of text against a file and flags, a
 * selected-file notice, and a changed-files notice.
 */
package unnamed;

import java.io.File;

public interface FileCallback
{
	boolean processFile(String text, File file, boolean haveFile, boolean mayBeFile, boolean mayBeFileUnshared);
	void onFileSelected(File file);
	void onFilesChanged(NamedFile[] files);
}
