/*
 * Exposes the router's active project and current data, read afresh at each call, and accepts a
 * file only if the router classes it as a project file.
 */
package unnamed;

import java.io.File;

class ProjectHost
implements FileHandler
{
	final ActionRouter appRouter;
	
	ProjectHost(ActionRouter appRouter)
	{
		this.appRouter = appRouter;
	}

	@Override
	public ExecutionContext getHandle()
	{
		return appRouter.activeProject;
	}

	@Override
	public Object getData()
	{
		return appRouter.currentData;
	}

	@Override
	public boolean accepts(final File file)
	{
		return ActionRouter.isProjectFile(file);
	}
}
