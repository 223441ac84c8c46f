package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * What can be done with files for a project: files dropped on it (added after asking), files opened into it, files
 * opened again, a line to go to, and the marked lines of a file.
 */
public interface FileActionListener2
{
	/**
	 * Asks first and adds the files only after that; parent is the component to ask over.
	 */
	void confirmAndOpenFiles(Collection<File> files, Component parent);

	void openFiles(List<File> files);

	void reopenFiles(List<File> files);

	void openFileAt(String path, int line);

	void setBookmarks(String path, List<Integer> lines, boolean marked);

	void toggleBookmarks(String path, List<Integer> lines);

	void setInteractive(boolean interactive);
}
