package unnamed;

import java.io.File;

/**
 * A folder the project options dialog offers as the project's path: one of the path entries a project keeps.
 */
public class PathEntry {

	private final File file;

	public PathEntry(File file) {
		this.file = file;
	}

	public static File getFile(PathEntry entry) {
		return entry.file;
	}
}
