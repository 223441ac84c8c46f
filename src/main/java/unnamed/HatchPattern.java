package unnamed;

import java.awt.Graphics;

/**
 * Diagonal lines over an area, in the graphics' current color: laid over the workbench while
 * what it shows is out of date.
 */
class HatchPattern {
	private final int spacing;

	HatchPattern(int spacing) {
		this.spacing = spacing;
	}

	void paint(Graphics g, int width, int height) {
		// The offsets run to width + height, not width, so the last lines still reach the
		// bottom-left corner. spacing must be above zero or the loop never ends.
		for (int offset = 0; offset < width + height; offset += spacing) {
			// Each line runs down and to the left at 45 degrees and may start to the right of the
			// area.
			g.drawLine(offset, 0, offset - height, height);
		}
	}
}
