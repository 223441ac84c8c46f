/*
 * Receives the events that FileDeleter sends: selection, activation, refresh and creation of a
 * single file, plus batches of added and removed files.
 */
package unnamed;

import java.io.File;
import java.util.Collection;

public interface FileEventListener {
	void onFileSelected(File selectedFile);

	void onFileActivated(File selectedFile);

	void onFileRefreshed(File newFile);

	void onFilesChanged(Collection<? extends File> addedFiles, Collection<? extends File> removedFiles);

	void onFileCreated(File newFile);
}
