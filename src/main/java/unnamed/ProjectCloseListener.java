/*
 * Reacts to project events through the router: closing a project also sets index 0 of a
 * one-element array shared with the creator, so the caller sees it, and added files go into the
 * project before it is activated.
 */
package unnamed;

import java.io.File;
import java.util.List;

class ProjectCloseListener
implements ProjectEventListener
{
	final boolean[] projectsWereClosed;
	final ActionRouter appRouter;
	
	ProjectCloseListener(ActionRouter appRouter, boolean[] projectsWereClosed)
	{
		this.appRouter = appRouter;
		this.projectsWereClosed = projectsWereClosed;
	}

	@Override
	public void onProjectClosed(final ExecutionContext context)
	{
		appRouter.closeProject(context, true, false);
		
		projectsWereClosed[0] = true;
	}

	@Override
	public void onProjectFilesAdded(final ExecutionContext project, final List<File> files)
	{
		project.addFiles(files);
		
		appRouter.activateProject(project, true, false);
	}
}
