/*
 * Holds a note's location, text and open flag, fixed at construction and read back through static
 * getters.
 */
package unnamed;

import java.awt.Point;

class PendingNote {
	private Point location;
	private String text;
	private boolean open;

	PendingNote(Point location, String text, boolean open) {
		super();

		this.location = location;
		this.text = text;
		this.open = open;
	}

	static Point getLocation(PendingNote n) {
		return n.location;
	}

	static String getText(PendingNote n) {
		return n.text;
	}

	static boolean isOpen(PendingNote n) {
		return n.open;
	}

}
