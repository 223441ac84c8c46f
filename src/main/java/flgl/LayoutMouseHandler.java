/*
 * Runs the layout's mouse mode state machine. A press picks a mode from the popup check and the
 * hot-key bits, and a release ends that mode and resets it to 0. Mode 0 is idle, 1 draws a
 * selection box, 2 builds an edge and persists across presses until finishEdge succeeds, 3 presses
 * or drags a node or edge, and 4 pans. Most paths end by mapping the screen point through the
 * view's inverse transform and storing it as the pointer location.
 */
package flgl;

import flgl.util.DPoint3;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.MouseEvents;

class LayoutMouseHandler extends MouseAdapter {
	/**
	 * Set when a press has shown the popup, so that an idle release does not show it a second
	 * time.
	 */
	private boolean contextHandled;
	final Layout layout;
	LayoutMouseHandler(Layout layout) { super(); this.layout = layout; }

/** Called when a mouse button has been pressed.
 *  @param evt the mouse event. */

public void mousePressed(MouseEvent evt) {
	Component overlay = evt.getComponent();
	overlay.requestFocus();
	ViewTransform viewTransform = layout.getViewTransform(overlay);
	// The key bits are also stored on the layout, so other handlers can read them during the
	// gesture.
	int mouseKeys = layout.mouseKeys =
		layout.convertHotKeys(evt, viewTransform);
	int x = evt.getX(), y = evt.getY();
	// While an edge is being built, a press with bit 4 adds a bend point if permission 2 is
	// granted. Otherwise the press tries to finish the edge and returns to idle on success. Either
	// way, no pointer update follows.
	if(layout.mouseMode == 2 && layout.editPermissions != null) {
		if((mouseKeys & 4) != 0
			&& layout.editPermissions.areAllowed(2))
			layout.addEdgePoint(x, y, viewTransform);
		else if(layout.finishEdge(x, y, viewTransform))
			layout.mouseMode = 0;
		return;
		}
	else if(layout.mouseMode != 0) return;
	// This point is reached only in idle mode, and the popup test takes priority over every
	// hot-key bit.
	if(MouseEvents.isPress(evt)) {
		contextHandled = true;
		layout.showPopup(x, y, viewTransform);
		}
	else if((mouseKeys & 1) != 0) {
		layout.mouseMode = 1;
		// The mode is set before the start call and rolled back to 0 when that call reports
		// failure.
		if(!layout.startSelection(x, y, viewTransform)) layout.mouseMode = 0;
		}
	else if((mouseKeys & 2) != 0) {
		layout.mouseMode = 2;
		if(!layout.startEdge(x, y, viewTransform))
			layout.mouseMode = 0;
		}
	else if((mouseKeys & 4) != 0) {
		// Mode 3 is entered only when startDrag accepts the press, and only after the full
		// repaint.
		if(layout.startDrag(x, y, viewTransform))
			{ layout.paintOverAll();
			layout.mouseMode = 3; }
		}
	else if((mouseKeys & 0x7f8) != 0) {
		layout.mouseMode = 3;
		// A double click opens the editor for the pressed edge, or failing that the pressed node,
		// and returns to idle without a pointer update. A single click goes to pressAt with the
		// key bits.
		if(evt.getClickCount() == 2) {
			if(layout.pressedEdge != null) {
				layout.editEdge(layout.pressedEdge);
				layout.mouseMode = 0;
				return;
				}
			else if(layout.pressedNode != null) {
				layout.editNode(layout.pressedNode);
				layout.mouseMode = 0;
				return;
				}
			}
		else layout.pressAt(x, y, mouseKeys, viewTransform);
		}
	// Pointer z is 0 on a press, whereas release and motion reuse layout.pointerZ.
	DPoint3 tappedPt = new DPoint3(x, y, 0);
	tappedPt.transform(ViewTransform.getInverseTransform(viewTransform));
	layout.setPointerLocation(tappedPt.x, tappedPt.y, tappedPt.z, true);
	}

/** Mouse listener method called when a mouse button has been released. */

public void mouseReleased(MouseEvent evt) {
	Component overlay = evt.getComponent();
	ViewTransform viewTransform = layout.getViewTransform(overlay);
	int xView = evt.getX(), yView = evt.getY();
	DPoint3 tappedPt = new DPoint3(xView, yView, layout.pointerZ);
	tappedPt.transform(ViewTransform.getInverseTransform(viewTransform));
	// Restores a cursor that was replaced during the gesture and forgets which component owned it.
	if(layout.cursorComponent != null) {
		layout.cursorComponent.setCursor(layout.savedCursor);
		layout.savedCursor = null;
		layout.cursorComponent = null;
		}
	// Ends the auto-scroll started by the motion listener. It releases the matching view lock,
	// rebuilds the cached image if one exists, and repaints.
	if(layout.autoScrolling) {
		layout.autoScrolling = false;
		ViewTransform.adjustLock(viewTransform, false);
		if(ViewTransform.getCachedImage(viewTransform) != null)
			layout.renderCachedImage(viewTransform);
		ViewTransform.getView(viewTransform).repaint();
		}
	if(layout.mouseMode == 1) {
		layout.selectionBox = null;
		layout.paintOverAll(true);
		}
	// mode 2 stays active across presses until it is finished
	else if(layout.mouseMode == 2) return;
	else if(layout.mouseMode == 3) {
		// Clears the drag index, and repaints only if the drag actually moved something.
		layout.dragIndex = -1;
		if(layout.dragMoved)
			layout.paintOverAll(true);
		}
	else if(layout.mouseMode == 4) {
		layout.endDrag();
		layout.endPan(viewTransform);
		}
	else if(layout.mouseMode == 0) {
		// In idle mode the popup appears on release only if no press has already shown it.
		if(MouseEvents.isPress(evt)
			&& !contextHandled) {
			layout.showPopup(evt.getX(), evt.getY(), viewTransform);
			}
		}
	// This reset runs for every mode except 2, which returned above.
	layout.mouseMode = 0;
	layout.dragMoved = false;
	layout.endDrag();
	layout.setPointerLocation
		(tappedPt.x, tappedPt.y, tappedPt.z, true);
	}
}
