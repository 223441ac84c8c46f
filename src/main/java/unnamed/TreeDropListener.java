/*
 * Takes files dropped on the project tree and adds them at the tree row nearest the drop point.
 */
package unnamed;

import java.awt.Point;
import java.io.File;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class TreeDropListener
implements DropReceiver
{
	final ActionRouter appRouter;
	
	TreeDropListener(ActionRouter appRouter)
	{
		this.appRouter = appRouter;
	}

	@Override
	public void onFilesDropped(final List<File> files, final Point location)
	{
		final TreePath path = appRouter.projectTree.getClosestPathForLocation(location.x, location.y);
		
		// A path of fewer than two elements is only the root or nothing, so drops there are
		// refused.
		if (path == null || path.getPathCount() < 2)
			return;
		
		// The files are added later on the Swing event thread, not inside the drop call.
		SwingUtilities.invokeLater(() -> ActionRouter.addFilesToNode(appRouter, files, path));
	}

	@Override
	public boolean canAcceptDrop(final Point location)
	{
		final TreePath path = appRouter.projectTree.getClosestPathForLocation(location.x, location.y);
		
		if (path == null || path.getPathCount() < 2)
			return false;
		
		JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode) path.getLastPathComponent();
		Object nodeData = node.getUserObject();
		
		// As a side effect, the row under the pointer is selected when it holds a project or
		// folder, and otherwise its parent row is selected.
		if (nodeData instanceof ExecutionContext || nodeData instanceof TreeFolder)
			appRouter.projectTree.setSelectionPath(path);
		else
			appRouter.projectTree.setSelectionPath(path.getParentPath());
		
		return true;
	}
}
