/*
 * Keeps a static list of FileEventListener objects and sends file events to them: selection,
 * activation, refresh, creation, and batches of added and removed files. Each fire method loops
 * over a copy of the list, so a listener may add or remove listeners during a callback without a
 * ConcurrentModificationException. Such changes take effect from the next event.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileDeleter {
	/**
	 * The list is shared across the whole process and is not synchronized. Duplicates are allowed,
	 * so a listener added twice is called twice.
	 */
	private static List<FileEventListener> listeners = new ArrayList<>();

	public static void addListener(FileEventListener listener) {
		listeners.add(listener);
	}

	public static void fireFileActivated(File selectedFile) {
		ArrayList<FileEventListener> listenerList = new ArrayList<>(listeners);
		for (FileEventListener listener : listenerList)
			listener.onFileActivated(selectedFile);
	}

	public static void fireFilesChanged(Collection<? extends File> addedFiles, Collection<? extends File> removedFiles) {
		// Empty batches are dropped, so listeners hear only of real changes. Both collections must
		// be non-null.
		if (addedFiles.size() != 0 || removedFiles.size() != 0) {
			ArrayList<FileEventListener> listenerList = new ArrayList<>(listeners);
			for (FileEventListener listener : listenerList)
				listener.onFilesChanged(addedFiles, removedFiles);
		}
	}

	public static void fireFileSelected(File selectedFile) {
		ArrayList<FileEventListener> listenerList = new ArrayList<>(listeners);
		for (FileEventListener listener : listenerList)
			listener.onFileSelected(selectedFile);
	}

	public static void fireFileCreated(File newFile) {
		ArrayList<FileEventListener> listenerList = new ArrayList<>(listeners);
		for (FileEventListener listener : listenerList)
			listener.onFileCreated(newFile);
	}

	public static void fireFileRefreshed(File newFile) {
		ArrayList<FileEventListener> listenerList = new ArrayList<>(listeners);
		for (FileEventListener listener : listenerList)
			listener.onFileRefreshed(newFile);
	}

	public static void removeListener(FileEventListener listener) {
		// Removes only the first occurrence when the listener was added more than once.
		listeners.remove(listener);
	}
}
