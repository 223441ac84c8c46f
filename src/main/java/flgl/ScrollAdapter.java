/*
 * Forwards a scroll control to one ViewTransform. Adjusting changes its lock count, and a new
 * position pans the view origin, updates the matrices and repaints.
 */
package flgl;

class ScrollAdapter extends ScrollElement {
	final ViewTransform viewTransform;
	final Layout layout;
ScrollAdapter(ViewTransform viewTransform, Layout layout) {
	super();
	this.viewTransform = viewTransform;
	this.layout = layout;
	}
public void setAdjusting(boolean adjusting) {
	ViewTransform.adjustLock(viewTransform, adjusting);
	}
public void setPosition(double newX, double newY) {
	viewTransform.panTo(newX, newY);
	}
}
