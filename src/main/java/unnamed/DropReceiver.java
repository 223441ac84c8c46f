/*
 * Lets a drop handler ask whether a point accepts files, and delivers dropped files to that point.
 */
package unnamed;

import java.awt.Point;
import java.io.File;
import java.util.List;

public interface DropReceiver {
	boolean canAcceptDrop(Point location);

	void onFilesDropped(List<File> files, Point location);
}
