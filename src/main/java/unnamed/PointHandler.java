package unnamed;

import java.awt.Point;

/** Receives text dropped at a point of a component. */
interface PointHandler {
	/** Whether a drop is accepted at the given point. */
	boolean allowPopup(Point p);

	void insertText(String text, Point p);

	void setText(String text, Point p);
}
