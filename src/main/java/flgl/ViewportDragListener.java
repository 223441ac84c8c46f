/*
 * Moves a scroller's thumb while it is being dragged and turns the thumb position into scroll
 * offsets for its ScrollElement. The pointer is clamped so the thumb stays inside the track. The
 * thumb's distance along the track is then scaled by the view size over the track size.
 */
package flgl;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ViewportDragListener extends MouseMotionAdapter {
	final ViewportScroller scroller;
	ViewportDragListener(ViewportScroller scroller) {
		super();
		this.scroller = scroller;
		}
public void mouseDragged(MouseEvent evt) {
	if(!scroller.dragging) return;
	int newX = evt.getX(), newY = evt.getY();
	// dragX and dragY act as the grab point, so newX - dragX is the thumb's place in the track,
	// kept between 0 and the track width minus the thumb width.
	if(newX < scroller.dragX) newX = scroller.dragX;
	if((newX - scroller.dragX + scroller.thumb.width) >
		scroller.track.width)
		newX = scroller.track.width + scroller.dragX
											 - scroller.thumb.width;
	if(newY < scroller.dragY) newY = scroller.dragY;
	if((newY - scroller.dragY + scroller.thumb.height) >
		scroller.track.height)
		newY = scroller.track.height + scroller.dragY
											 - scroller.thumb.height;
	scroller.thumb.x = newX - scroller.dragX + scroller.track.x;
	scroller.thumb.y = newY - scroller.dragY + scroller.track.y;
	scroller.repaint();
	// For example, a viewWidth of 1000 and a track width of 200 give a factor of 5, so a thumb 40
	// pixels along the track yields an xOffset of 200.5.
	double xTrackScale = scroller.viewWidth / scroller.track.width;
	double yTrackScale = scroller.viewHeight / scroller.track.height;
	scroller.xOffset = (scroller.thumb.x - scroller.track.x)
										* xTrackScale + 0.5;
	scroller.yOffset = (scroller.thumb.y - scroller.track.y)
										* yTrackScale + 0.5;
	// setAdjusting(true) is sent only on the first drag after pressed was clear; later drags only
	// update the position.
	boolean alreadyPressed = scroller.pressed;
	scroller.pressed = true;
	if(scroller.scrollElement != null) {
		if(!alreadyPressed)
			scroller.scrollElement.setAdjusting(true);
		scroller.scrollElement.setPosition
			(scroller.xOffset, scroller.yOffset, scroller);
		}
	}
}
