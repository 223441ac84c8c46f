/*
 * Callbacks for a project being closed or receiving a list of files.
 */
package unnamed;

import java.io.File;
import java.util.List;

public interface ProjectEventListener
{
	public void onProjectClosed(ExecutionContext context);
	public void onProjectFilesAdded(ExecutionContext context, List<File> files);
}
