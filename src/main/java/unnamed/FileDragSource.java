/*
 * Turns a drag gesture on a component into a file-list drag. On each gesture it reads the current
 * selection from a SelectionSource and wraps it in a FileListTransferable. That transferable later
 * calls the subclass's toFiles to produce the files.
 */
package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;

public abstract class FileDragSource<T> {
	private SelectionSource<T> selectionSource;

	public FileDragSource(Component component, SelectionSource<T> selectionSource) {
		if (component instanceof JComponent)
			((JComponent) component).setAutoscrolls(false);
		this.selectionSource = selectionSource;
		DragSource dragSource = DragSource.getDefaultDragSource();
		// Action 1 is DnDConstants.ACTION_COPY, so the recognizer offers only a copy.
		dragSource.createDefaultDragGestureRecognizer(component, 1, e -> {
			InputEvent event = e.getTriggerEvent();
			// 4096 is InputEvent.BUTTON3_DOWN_MASK, so a drag made with the right button starts
			// nothing.
			if (event instanceof MouseEvent && (event.getModifiersEx() & 4096) != 0)
				return;
			List<T> objects = this.selectionSource.getSelectedItems();
			// A null or empty selection starts no drag.
			if (objects != null && objects.size() > 0)
				try {
					// With drag-image support, a generated image is attached at cursor offset 0,0;
					// otherwise a drag without an image is started. A drag that the system refuses
					// to start is silently dropped.
					if (ComponentUtil.supportsDragImage()) {
						Toolkit toolkit = e.getComponent().getToolkit();
						Image dragImage = ComponentUtil.createDragImage(toolkit);
						e.startDrag(null, dragImage, new Point(0, 0), new FileListTransferable(this, objects), null);
					} else
						e.startDrag(null, new FileListTransferable(this, objects), null);
				} catch (InvalidDnDOperationException ex) {
				}
		});
	}

	/**
	 * Maps the selected items to the files handed to the drop target. The transferable calls it
	 * only when the data is first requested.
	 */
	public abstract List<File> toFiles(List<T> items);
}
