package flgl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Starts a thumb drag of a scroller when the press is on the thumb, and ends it on release.
 */
class ViewportPressListener extends MouseAdapter {
	final ViewportScroller scroller;
	ViewportPressListener(ViewportScroller scroller) {
		super();
		this.scroller = scroller;
		}
public void mousePressed(MouseEvent evt) {
	int x = evt.getX(), y = evt.getY();
	if(!scroller.thumb.contains(x, y)) return;
	scroller.dragging = true;
	// Keeps where the pointer grabbed the thumb, relative to the track.
	scroller.dragX = x - scroller.thumb.x + scroller.track.x;
	scroller.dragY = y - scroller.thumb.y + scroller.track.y;
	}
public void mouseReleased(MouseEvent evt) {
	scroller.dragging = false;
	// Ends the adjusting state and sends the final position once; the scroller is the source, so
	// it is not told of its own change.
	if(scroller.pressed) {
		scroller.pressed = false;
		if(scroller.scrollElement != null) {
			scroller.scrollElement.setAdjusting(false);
			scroller.scrollElement.setPosition(scroller.xOffset, scroller.yOffset, scroller);
			}
		}
	}
}
