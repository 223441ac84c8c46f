/*
 * Forwards a scale control to one ViewTransform. Adjusting changes its lock count, and a new zoom
 * rescales the view around its centre and then recomputes the scroll extents.
 */
package flgl;

class ScaleAdapter extends ScaleElement {
	final ViewTransform viewTransform;
	final Layout layout;
ScaleAdapter(ViewTransform viewTransform, Layout layout) {
	super();
	this.viewTransform = viewTransform;
	this.layout = layout;
	}
public void setAdjusting(boolean adjusting) {
	ViewTransform.adjustLock(viewTransform, adjusting);
	}
public void setScale(double newZoom) {
	ViewTransform.setScaleOf(viewTransform, newZoom);
	ViewTransform.updateScrollSizeOf(viewTransform);
	}
}
