package unnamed;

import java.io.File;

/**
 * The user object of a folder node in the project tree.
 */
public class TreeFolder implements LabelledItem {
	private final File directory;

	public TreeFolder(File directory) {
		this.directory = directory;
	}

	public File getDirectory() {
		return directory;
	}

	@Override
	public String getLabel() {
		// The folder's own name, not its full path.
		return directory.getName();
	}

	@Override
	public String getSuffix() {
		// Folders show no suffix after their label.
		return "";
	}

	@Override
	public String toString() {
		// Renderers that call toString show the same text as getLabel.
		return getLabel();
	}
}
