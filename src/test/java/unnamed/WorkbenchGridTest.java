/*
 * Checks DockModel snapping points to a grid of 10, with and without a frame offset, and
 * TextUtil.wrapText breaking text at spaces and line ends.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

class WorkbenchGridTest {
	@Test
	void aMovedFramePutsItsVisibleEdgeOnTheGrid() {
		DockModel grid = new DockModel(10);

		Point plain = new Point(23, 37);
		grid.adjustPoint(plain, 0, 0);
		assertEquals(new Point(20, 40), plain);

		Point framed = new Point(23, 37);
		grid.adjustPoint(framed, -5, -5);
		// The offset is added before snapping and removed after: 23 + (-5) = 18 snaps to 20,
		// giving 25; 37 + (-5) = 32 snaps to 30, giving 35.
		assertEquals(new Point(25, 35), framed);
	}

	@Test
	void pointsLeftOfOrAboveTheDesktopSnapToTheNearestLineToo() {
		DockModel grid = new DockModel(10);
		Point p = new Point(-3, -7);
		grid.adjustPoint(p, 0, 0);
		// Snapping goes to the nearest line on both sides of zero: -3 goes to 0 and -7 to -10.
		assertEquals(new Point(0, -10), p);
	}

	@Test
	void theDesktopMessageWrapsAtWordsAndLineEnds() {
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		int width = TextUtil.measureWidth("alpha beta", g.getFontMetrics(), g);

		List<String> lines = TextUtil.wrapText("alpha beta gamma\nextraordinarily delta", g, width);

		// The width fits exactly "alpha beta"; a word wider than that, such as "extraordinarily",
		// stays whole on its own line.
		assertEquals(List.of("alpha beta", "gamma", "extraordinarily", "delta"), lines);
		g.dispose();
	}
}
