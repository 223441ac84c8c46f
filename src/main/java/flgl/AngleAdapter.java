/*
 * Connects an angle control to one ViewTransform: turning adjusting on or off raises or lowers the
 * view's lock count, and new angles rebuild its rotation and flip matrices and repaint.
 */
package flgl;

class AngleAdapter extends AngleElement {
	final ViewTransform viewTransform;
	final Layout layout;
AngleAdapter(ViewTransform viewTransform, Layout layout) {
	super();
	this.viewTransform = viewTransform;
	this.layout = layout;
	}
public void setAdjusting(boolean adjusting) {
	ViewTransform.adjustLock(viewTransform, adjusting);
	}
public void setAngles(double vertical, double horizontal) {
	ViewTransform.rotate(viewTransform, vertical, horizontal);
	}
}
