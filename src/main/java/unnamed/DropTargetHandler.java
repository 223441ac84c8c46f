/*
 * Decides which drags and drops a DropHandler4 zone receives. Only copy or move actions inside the
 * zone's hitTest go any further. Drops that carry the drag-item flavor are unwrapped and placed
 * with dropAt. All other data is vetted and dropped by the zone's own dragOver, dropOver and drop
 * methods.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class DropTargetHandler implements DropTargetListener {

	/**
	 * May be null, so every use is guarded before isDataFlavorSupported is asked.
	 */
	static final DataFlavor itemFlavor = DragItemTransferable.getFlavor();

	private static DropHandler handler = new DropFlavorFilter();

	private DropHandler4 dropZone;

	public DropTargetHandler(DropHandler4 dropZone) {
		this.dropZone = dropZone;
	}
	
	public static DropHandler getHandler(){
		return handler;
	}

	@Override
	public void dragEnter(DropTargetDragEvent e) {
		handleDragOver(e);
	}

	@Override
	public void dragExit(DropTargetEvent e) {
	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
		handleDragOver(e);
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		// A link-only action has neither the copy bit nor the move bit, so it is refused here,
		// just as handleDragOver refuses it while dragging.
		if((e.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0){
			// Do not process link drops.
			e.rejectDrop();
			return;
		}

		if(!dropZone.hitTest(e.getLocation())){
			e.rejectDrop();
			return;
		}

		if(itemFlavor != null &&
		   e.isDataFlavorSupported(itemFlavor)){
			// The drop is accepted before its data is read.
			e.acceptDrop(e.getDropAction());
			Object data = ClipboardHelper.getTransferData(e.getTransferable(), itemFlavor);

			// Any other payload ends the already accepted drop as failed.
			if(!(data instanceof DragItemTransferable)){
				e.dropComplete(false);
				return;
			}

			DragItemTransferable item = (DragItemTransferable)data;
			
			// A copy drop, or an item without an expression, is placed as a plain value; this
			// mirrors DragSupport.onDropEnd.
			if(item.getItem().getExpression() == null ||
			   e.getDropAction() == DnDConstants.ACTION_COPY){
				item.getItem().clearExpression();
			}

			dropZone.dropAt(item.getItem(), e.getLocation());				
			e.dropComplete(true);
		}
		else if(dropZone.dropOver(e)){
			e.acceptDrop(e.getDropAction());
			dropZone.drop(e);
		}
		else{
			e.rejectDrop();
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent e) {
		handleDragOver(e);
	}

	private void handleDragOver(DropTargetDragEvent e){
		if((e.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0){
			// Do not process link drops.
			e.rejectDrag();
			return;
		}

		if(!dropZone.hitTest(e.getLocation())){
			e.rejectDrag();
			return;
		}

		// Item-flavor drags pass the checks above with neither acceptDrag nor rejectDrag called
		// here; only other data is vetted by the zone.
		if(itemFlavor == null ||
		   !e.isDataFlavorSupported(itemFlavor)){
			if(!dropZone.dragOver(e)){
				e.rejectDrag();
			}
			else{
				e.acceptDrag(e.getDropAction());
			}
		}
	}
}
