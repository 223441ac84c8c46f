/*
 * Treats drags and plain motion alike. The point goes to the active mode's handler, the pointer
 * location is updated, and the view auto-scrolls while the pointer is outside the component.
 * Auto-scroll takes a view lock on its first step and releases it when the pointer comes back
 * inside, or on mouse release.
 */
package flgl;

import flgl.util.DPoint3;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class LayoutMouseMotionListener implements MouseMotionListener {
	final Layout layout;
	LayoutMouseMotionListener(Layout layout) { this.layout = layout; }
public void mouseDragged(MouseEvent evt) {
	Component overlay = evt.getComponent();
	ViewTransform viewTransform =
		layout.getViewTransform(overlay);
	int x = evt.getX(), y = evt.getY();
	if(layout.mouseMode == 1) {
		layout.dragSelection(x, y, viewTransform);
		}
	else if(layout.mouseMode == 2) {
		layout.trackEdge(x, y, viewTransform, true);
		}
	else if(layout.mouseMode == 3) {
		// In mode 3 something is dragged only when a node or edge was pressed.
		if(layout.pressedNode != null || layout.pressedEdge != null)
			layout.dragTo(x, y, viewTransform);
		}
	else if(layout.mouseMode == 4) {
		layout.dragPan(x, y, viewTransform);
		}
	DPoint3 tappedPt = new DPoint3(x, y, layout.pointerZ);
	tappedPt.transform(ViewTransform.getInverseTransform(viewTransform));
	layout.setPointerLocation
		(tappedPt.x, tappedPt.y, tappedPt.z, true);
	Dimension viewSize = overlay.getSize();
	// The bounds are inclusive, so a point exactly on the right or bottom edge counts as inside.
	if(x >= 0 && x <= viewSize.width
		&& y >= 0 && y <= viewSize.height) {
		if(layout.autoScrolling) {
			layout.autoScrolling = false;
			ViewTransform.adjustLock(viewTransform, false);
			ViewTransform.getView(viewTransform).repaint();
			}
		}
	else {
		double scrollX = ViewTransform.getScrollControl(viewTransform).getXOffset();
		double scrollY = ViewTransform.getScrollControl(viewTransform).getYOffset();
		int scrollWidth = viewSize.width, scrollHeight = viewSize.height;
		double dragX = 0, dragY = 0;
		// horizontal step grows with the distance outside the view
		double gainX = 3, offsetX = 2, startingGain = 5;
		// Because x is an integer, the step is at least 1 in size. For example, x = -10 gives (-10
		// - 2) / 3 = -4, and x = width + 10 gives (10 + 2) / 3 = 4.
		if(x < 0) {
			dragX = (x - offsetX) / gainX;
			}
		else if(x > scrollWidth) {
			dragX = (x - scrollWidth + offsetX) / gainX;
			}
		// vertical step grows with the distance outside the view
		double gainY = 3, offsetY = 2;
		if(y < 0) {
			dragY = (y - offsetY) / gainY;
			}
		else if(y > scrollHeight) {
			dragY = (y - scrollHeight + offsetY) / gainY;
			}
		// limit each step to a fraction of the view size
		if(dragX * startingGain > scrollWidth) {
			dragX = scrollWidth / startingGain;
			}
		else if(dragX * startingGain < -scrollWidth) {
			dragX = -scrollWidth / startingGain;
			}
		if(dragY * startingGain > scrollHeight) {
			dragY = scrollHeight / startingGain;
			}
		else if(dragY * startingGain < -scrollHeight) {
			dragY = -scrollHeight / startingGain;
			}
		// limit scrolling past graph extents
		if(scrollX + dragX < 0) dragX = -scrollX;
		if(scrollX + dragX > layout.graphWidth
			* ViewTransform.getScale(viewTransform)
			+ ViewTransform.getViewWidth(viewTransform))
			dragX = layout.graphWidth * ViewTransform.getScale(viewTransform)
				+ ViewTransform.getViewWidth(viewTransform) - scrollX;
		if(scrollY + dragY < 0) dragY = -scrollY;
		if(scrollY + dragY > layout.graphHeight
			* ViewTransform.getScale(viewTransform)
			+ ViewTransform.getViewHeight(viewTransform))
			dragY = layout.graphHeight * ViewTransform.getScale(viewTransform)
				+ ViewTransform.getViewHeight(viewTransform) - scrollY;
		// perform scroll adjustment
		if(dragX != 0 || dragY != 0) {
			// The lock is taken only on the first scrolling step, so a single unlock later
			// balances it.
			if(!layout.autoScrolling) {
				ViewTransform.adjustLock(viewTransform, true);
				layout.autoScrolling = true;
				}
			ViewTransform.getScrollControl(viewTransform).setPosition
				(scrollX + dragX, scrollY + dragY, null);
			}
		}
	}

/**
 * Plain motion runs the drag logic too, so mode handlers and auto-scroll also act with no button
 * held.
 */
public void mouseMoved(MouseEvent evt) { mouseDragged(evt); }
}
