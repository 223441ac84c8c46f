package unnamed;

import javax.swing.tree.TreePath;

/**
 * Selects a path in the project tree.
 */
public class TreeSelectionRunnable
implements Runnable
{
	private TreePath path;
	final ActionRouter appRouter;

	/**
	 * @param path The path that will be selected in the project tree
	 */
	public TreeSelectionRunnable(ActionRouter appRouter, TreePath path)
	{
		this.appRouter = appRouter;
		this.path = path;
	}

	@Override
	public void run()
	{
		this.appRouter.projectTree.setSelectionPath(this.path);
	}
}
