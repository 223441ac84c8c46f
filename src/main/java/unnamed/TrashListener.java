package unnamed;

import java.io.File;
import java.util.List;

/**
 * Told by FileTrasher which project entries go with the files it moves to the trash.
 */
public interface TrashListener
{
	void filesRemoved(ExecutionContext project, List<File> files);

	/**
	 * Called for a project removed as a whole rather than file by file.
	 */
	void projectRemoved(ExecutionContext project);
}
