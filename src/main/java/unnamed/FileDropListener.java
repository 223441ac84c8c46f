package unnamed;

import java.awt.Point;
import java.io.File;
import java.util.List;

/**
 * Takes the files dropped onto a window from outside the program.
 */
public interface FileDropListener {
	/**
	 * Receives the dropped files together with the point they landed at.
	 */
	void dropFiles(List<File> files, Point dropLocation);

	/**
	 * Tells whether files may be dropped at that point.
	 */
	boolean canDrop(Point location);
}
