/*
 * Saves files and opens them through the router, and forwards changed-file notices to it.
 */
package unnamed;

import java.io.File;

class SaveDocumentHandler
implements FileCallback
{
	final ActionRouter appRouter;
	
	SaveDocumentHandler(ActionRouter appRouter)
	{
		this.appRouter = appRouter;
	}

	@Override
	public boolean processFile(String relativePath, File file, boolean onlyProjectFiles, boolean onlySourceFiles, boolean async)
	{
		// A failed save returns false at once and opens nothing.
		if (!ActionRouter.saveFile(appRouter, file, relativePath, onlyProjectFiles, onlySourceFiles))
			return false;
		
		if (async)
		{
			// If opening the saved file fails, the router's current selection is opened instead
			// and false is returned; without async the selection is opened directly.
			if (!ActionRouter.openDocument(appRouter, file, false, true, appRouter))
			{
				this.onFileSelected(appRouter.selection.getFile());
				return false;
			}
		}
		else
			this.onFileSelected(appRouter.selection.getFile());
		
		return true;
	}

	@Override
	public void onFileSelected(File file)
	{
		ActionRouter.openDocument(appRouter, file, false, true, appRouter);
	}

	@Override
	public void onFilesChanged(NamedFile[] changedFiles)
	{
		ActionRouter.handleChangedFiles(appRouter, changedFiles);
	}
}
