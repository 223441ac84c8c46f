/*
 * Lets a tool window bar take dragged files: on enter, over and action change, a drag is accepted
 * as copy only if it carries a Java file list, and a drop goes to the router with the bar's index
 * from the router's index table.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

class FileDropTargetListener
implements DropTargetListener
{
	final ToolWindowBar toolWindowBar;
	final ActionRouter appRouter;
	
	/**
	 * @param appRouter the router that handles the drop
	 * @param toolWindowBar the bar whose index is passed on a drop
	 */
	FileDropTargetListener(ActionRouter appRouter, ToolWindowBar toolWindowBar)
	{
		this.appRouter = appRouter;
		this.toolWindowBar = toolWindowBar;
	}

	@Override
	public void dragEnter(DropTargetDragEvent e)
	{
		this.acceptOrReject(e);
	}

	@Override
	public void dragExit(DropTargetEvent e)
	{
	}

	@Override
	public void dragOver(DropTargetDragEvent e)
	{
		this.acceptOrReject(e);
	}

	@Override
	public void drop(DropTargetDropEvent e)
	{
		Integer index = (Integer) appRouter.windowIndexes.get(toolWindowBar);
		appRouter.handleDrop(e, index.intValue());
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent e)
	{
		this.acceptOrReject(e);
	}

	private void acceptOrReject(final DropTargetDragEvent e)
	{
		final DataFlavor match = DataFlavor.javaFileListFlavor;
		
		// The source actions are a bit mask, so a drag offering only move gives 0 here and is
		// rejected, while copy-or-move passes and is accepted as copy.
		if (!e.isDataFlavorSupported(match) || (e.getSourceActions() & DnDConstants.ACTION_COPY) == 0)
			e.rejectDrag();
		else
			e.acceptDrag(DnDConstants.ACTION_COPY);
	}
}
