/*
 * Describes the file system the browser sees. It covers parent lookup, path localization, and
 * tests for hidden, traversable, root and floppy files. It also lists children, gives names, icons
 * and type names, returns home and recent file lists, and uses a model-specific entry type U that
 * compareEntries orders.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

public interface FileSystemModel<U> {
	File getParentFile2(File file);
	String localize(String path);
	String unlocalize(String path);

	void refresh();

	boolean isHidden(File file);

	boolean isTraversable(File file);

	boolean isRoot(File file);

	boolean isFloppyDrive(File file);

	FileChooserStrategy getModelRoot();

	int compareEntries(U entry, U entry2);

	boolean collectChildren(File file, List<? super File> children);

	U makeEntry(File file);

	List<FileFilter> getFileFilters();

	String getFileName(File entry);

	Icon getIcon(File dir, int index);

	String getTypeName(File entry);

	List<File> getHomeFiles();

	List<File> getRecentFiles();
}
