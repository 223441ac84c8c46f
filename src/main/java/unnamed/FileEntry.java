/*
 * Wraps a File for display in FileBrowserPanel and caches sort keys computed through the panel's
 * file model: a display entry, a name string, a modification time and a folder flag. Equality and
 * hashing use only the File, so two entries for the same path match whatever their cached state.
 * The static accessors let the comparator read these cached keys.
 */
package unnamed;

import java.io.File;

class FileEntry {
	private File file;
	private long lastModified;
	private Object displayName;
	private String typeDescription;
	private boolean folder;
	final FileBrowserPanel browser;

	FileEntry(FileBrowserPanel browser, File file) {
		this.browser = browser;
		this.file = file;
	}

	public boolean equals(Object object) {
		if (!(object instanceof FileEntry))
			return false;
		FileEntry entry = (FileEntry) object;
		return file.equals(entry.file);
	}

	/**
	 * Must run before sorting. Mode 3 captures the modification time and mode 1 the display entry,
	 * while the name and folder flag are refreshed in every mode. Other modes leave the time and
	 * display entry at their earlier values.
	 */
	public void refresh(int sortMode) {
		if (sortMode == 3) {
			lastModified = file.lastModified();
		} else if (sortMode == 1)
			displayName = browser.fileModel.makeEntry(file);
		typeDescription = browser.fileModel.getFileName(file);
		// A file counts as a folder when the model can traverse it, even if it is not a directory.
		folder = browser.fileModel.isTraversable(file) || file.isDirectory();
	}

	public int hashCode() {
		return file.hashCode();
	}

	public String toString() {
		return browser.fileModel.getFileName(file);
	}

	/**
	 * Clears the display entry and name, but keeps the time and folder flag.
	 */
	public void clearCache() {
		displayName = null;
		typeDescription = null;
	}

	static File getFile(FileEntry entry) {
		return entry.file;
	}

	static long getLastModified(FileEntry entry) {
		return entry.lastModified;
	}

	static boolean isFolder(FileEntry entry) {
		return entry.folder;
	}

	static Object getDisplayName(FileEntry entry) {
		return entry.displayName;
	}

	static String getTypeDescription(FileEntry entry) {
		return entry.typeDescription;
	}

	/**
	 * Changing the file also changes equals and hashCode, so an entry must not be re-keyed while
	 * it sits in a hash set or map.
	 */
	static File setFile(FileEntry entry, File file) {
		entry.file = file;
		return file;
	}
}
