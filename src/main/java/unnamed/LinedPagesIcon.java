/*
 * Paints two lined pages, the first at the top-left and the second at the bottom-right of a box
 * size0 high and width2 wide, centred in the area. Their gradients are static, shared by all
 * instances, and rebuilt when size0 or the theme state flags change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class LinedPagesIcon extends AutosizedIcon {
	private static Paint leftPaint, rightPaint;
	private static int cachedSize = -1;
	private static int cachedStyle = -1;

	private static void updateCache(int size, int style, Paint left, Paint right) {
		cachedSize = size;
		cachedStyle = style;
		leftPaint = left;
		rightPaint = right;
	}

	@Override
	public void paintImage(Graphics2D g, int width, int height) {
		int size0 = Math.min(width, height);
		if (size0 < 4) return;
		// Each page is about two-thirds of the square, rounded; size0 16 gives size1 34/3 = 11.
		int size1 = (size0 * 2 + 2) / 3;
		int t = Drawing.getLineWidth(size0);
		int s = Drawing.getPageWidth(size1 - t) + t;
		// The box is about one and a half of the width s, rounded, but never wider than size0.
		int width2 = Math.min(size0, (s * 3 + 1) / 2);
		int x = (width - width2) / 2, y = (height - size0) / 2;

		Theme theme = Theme.getInstance();
		int type = theme.getStateFlags();
		if (size0 != cachedSize || type != cachedStyle) {
			// Each gradient is inset by a fifth of the page size from its page's corners.
			float m = size1 / 5f;
			updateCache(size0, type,
				theme.createPaint(0, 0, 1, theme.getBaseLightness(), x + m, y + m, x + size1 - m, y + size1 - m),
				theme.createPaint(0, 0, 1, theme.getBaseLightness(), x + width2 - s + m, y + m + size0 - size1,
					x + width2 - s + size1 - m, size0 - m));
		}

		Drawing.drawLinedPage(g, x, y, size1, size0, leftPaint, false, Color.GRAY, -1, theme.isDarkBackground() || theme.isHighContrast());
		Drawing.drawLinedPage(g, x + width2 - size1, y + size0 - size1, size1, size0, rightPaint, false, Color.GRAY, 1, theme.isDarkBackground() || theme.isHighContrast());
	}
}
