package unnamed;

import java.awt.Component;
import java.io.File;

/**
 * Lets the user choose a file, a folder or a location for a bookmark.
 */
public interface FileChooserStrategy
{
	/**
	 * selectionMode decides whether a file, folder or bookmark location is chosen.
	 */
	File chooseFile(Component component, String title, SelectionMode selectionMode);
}
