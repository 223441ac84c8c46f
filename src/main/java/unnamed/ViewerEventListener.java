/*
 * Listener contract with eleven callbacks for viewer events (open, close, update, select, rename,
 * remove, move, resize, refresh, start and stop), each passed a ViewerUpdateEvent that
 * implementers must handle.
 */
package unnamed;

import java.util.EventListener;

public interface ViewerEventListener extends EventListener {
	public void onOpen(ViewerUpdateEvent viewer);

	public void onClose(ViewerUpdateEvent viewer);

	public void onUpdate(ViewerUpdateEvent viewer);

	public void onSelect(ViewerUpdateEvent viewer);

	public void onRename(ViewerUpdateEvent viewer);

	public void onRemove(ViewerUpdateEvent viewer);

	public void onMove(ViewerUpdateEvent viewer);

	public void onResize(ViewerUpdateEvent viewer);

	public void onRefresh(ViewerUpdateEvent viewer);

	public void onStart(ViewerUpdateEvent viewer);

	public void onStop(ViewerUpdateEvent viewer);
	
}
