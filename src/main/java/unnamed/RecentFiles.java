/*
 * Keeps at most ten canonical files in one shared list, newest at index 0.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The project files made or opened last, newest first.
 */
class RecentFiles {

	private static final int MAX_FILES = 10;
	private static final List<File> files = new ArrayList<>();

	private RecentFiles() {
	}

	static synchronized void add(File file) {
		File key = FileUtils.canonical(file);
		// Removing the canonical key first moves a re-added file to the front instead of listing
		// it twice, and the loop below drops the oldest entries beyond ten.
		files.remove(key);
		files.add(0, key);
		while (files.size() > MAX_FILES) {
			files.remove(files.size() - 1);
		}
	}
}
