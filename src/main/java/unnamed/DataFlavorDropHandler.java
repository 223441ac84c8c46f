/*
 * Makes a DragHandler's component both a drag source and a drop target for items moved within that
 * same handler. A drag gesture asks the handler for the item index under the origin and starts a
 * drag that carries a DragTransferable of that index and the handler. Drop-target events come back
 * through DragDropForwarder into handleDrag and handleDrop, which check the shared flavor and the
 * copy action. DragCursorListener sets the cursor while the drag runs.
 */
package unnamed;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class DataFlavorDropHandler {
	/**
	 * Built once in the static block and shared with DragTransferable, which offers only this
	 * flavor; its representation class is TransferPayload.
	 */
	static DataFlavor dataFlavor;
	
	static {
		String presentableName = decode(84, unmask(""));
		dataFlavor = new DataFlavor(TransferPayload.class, presentableName);
	}
	
	DragHandler handler;
	
	public DataFlavorDropHandler(DragHandler handler) {
		this.handler = handler;
		
		// Gestures made with the right button held are dropped, as are those starting where
		// indexAt returns a negative value, meaning no item.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
			this.handler.getComponent(), DnDConstants.ACTION_COPY,
			event -> {
				InputEvent ev = event.getTriggerEvent();
				if (ev instanceof MouseEvent) {
					if ((ev.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK)
							!= 0) {
						return;
					}
				}
				int index = this.handler.indexAt(event.getDragOrigin());
				if (index < 0)
					return;
				try {
					// The variant with a drag image, anchored at offset 0,0, is used only where
					// ComponentUtil reports drag images as supported.
					if (ComponentUtil.isDragImageSupported()) {
						Toolkit tk =
							event.getComponent().getToolkit();
						event.startDrag(
							DragSource.DefaultCopyNoDrop,
							ComponentUtil.createDragImage(tk),
							new Point(0, 0),
							new DragTransferable(index, this.handler),
							sourceListener);
					} else {
						event.startDrag(
							DragSource.DefaultCopyNoDrop,
							new DragTransferable(index, this.handler),
							sourceListener);
					}
				} catch (InvalidDnDOperationException ex) {
				}
			}
		);
		
		// The DropTarget constructor attaches itself to the component, so no reference to it is
		// kept here.
		new DropTarget(this.handler.getComponent(),
			new DragDropForwarder(this));
	}
	
	void handleDrag(DropTargetDragEvent event) {
		// The drag is accepted only when the flavor, a copy source action and handler.canDrop at
		// the pointer all hold.
		if (!event.isDataFlavorSupported(dataFlavor)
				|| (event.getSourceActions() & DnDConstants.ACTION_COPY)
					== 0
				|| !handler.canDrop(event.getLocation()))
			event.rejectDrag();
		else
			event.acceptDrag(DnDConstants.ACTION_COPY);
	}
	
	void handleDrop(DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(dataFlavor)
				|| (event.getSourceActions() & DnDConstants.ACTION_COPY)
					== 0) {
			event.rejectDrop();
			return;
		}
		// The drop is accepted before the payload is read; dropComplete below then reports whether
		// the handler actually took it.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		
		Object data = ClipboardHelper.getTransferData(
				event.getTransferable(), dataFlavor);
		boolean dropped = false;
		if (data instanceof TransferPayload) {
			TransferPayload tdata = (TransferPayload)data;
			// Compared by identity, so only payloads dragged out of this same handler are dropped;
			// a payload from another handler completes as not dropped.
			if (TransferPayload.getPayload(tdata) == handler) {
				handler.drop(TransferPayload.getIndex(tdata),
					event.getLocation());
				dropped = true;
			}
		}
		event.dropComplete(dropped);
	}
	
	/**
	 * Instance initializers run before the constructor body, so this listener already exists when
	 * the gesture lambda passes it to startDrag.
	 */
	private DragSourceListener sourceListener =
		new DragCursorListener(this);
	
	// Decodes an obfuscated string constant.
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6a;
		}
		return chars;
	}
	
	/**
	 * Each char is XORed with key XOR a mask chosen by its position modulo seven, and the result
	 * is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 28;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 92;
					break;
				default:
					mask = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
