package unnamed;

import java.awt.Point;

/**
 * The snap grid of the workbench desktop: frames that are moved or resized on it have their
 * edges put on the nearest grid line.
 */
public class DockModel {
	private final int step;

	public DockModel(int step) {
		this.step = step;
	}

	/**
	 * Moves the point so that the point offset by (-dx, -dy) lies on the grid.
	 */
	public void adjustPoint(Point p, int dx, int dy) {
		// Snaps p - d and adds d back, so the edge lying d away from p is the part that lands on
		// the grid.
		p.x = snap(p.x - dx) + dx;
		p.y = snap(p.y - dy) + dy;
	}

	private int snap(int value) {
		// Nearest multiple of step, halves rounded up; floorDiv keeps negatives right. Step 10: 14
		// gives 10, -5 gives 0, -6 gives -10. A step of 0 throws.
		return Math.floorDiv(value + step / 2, step) * step;
	}
}
