package unnamed;

import java.io.File;
import java.util.Collection;

/**
 * Hears of changes to the files on disk.
 */
public interface FileChangeListener {
	void onFileCreated(File newFile);

	/**
	 * Only the new file is given, not the old name.
	 */
	void onFileRenamed(File newFile);

	void onFileModified(File file);

	void onFilesMoved(Collection<? extends File> oldFiles, Collection<? extends File> newFiles);

	void onFileDeleted(File file);
}
