package unnamed;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * The window around a workbench: it is asked about drops the workbench itself doesn't take, and
 * told about the workbench's state.
 */
public interface ScopeHost {
	boolean canAcceptDrag(DropTargetDragEvent e);

	boolean canAcceptDrop(DropTargetDropEvent e);

	void rejectDrop(DropTargetDropEvent e);

	void refresh();

	void onItemChanged(ViewerCallbacks oldItem, ViewerCallbacks newItem);

	boolean isIdle();

	String getTitle();

	void openFile(String file, String directory, boolean readOnly);

	void reloadPanels();

	void setStatusText(String text);

	void syncSelection();

	void setSubviewerVisible(boolean visible);
}
