/*
 * Paints a cross centred in the largest square that fits the area, and draws nothing under 4
 * pixels. The gradient is kept in static fields shared by all instances and rebuilt only when the
 * size or the theme state flags change; Drawing.drawCross does the drawing.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Paint;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class CrossIcon extends AutosizedIcon {
	private static Paint paint;
	private static int cachedSize = -1;
	private static int cachedStyle = -1;

    private static void updateCache(int size, int style, Paint paint) {
        cachedSize = size;
        cachedStyle = style;
        CrossIcon.paint = paint;
    }

	@Override
	public void paintImage(Graphics2D g, int width, int height) {
		int size = Math.min(width, height);
		if (size < 4) return;
		int x = (width - size) / 2, y = (height - size) / 2;

		Theme theme = Theme.getInstance();
		int type = theme.getStateFlags();
		if (size != cachedSize || type != cachedStyle) {
			updateCache(size, type, theme.createPaint(0.333f, 0.7f, 0.95f, 0.7f,
				size / 5f, size / 5f, size - size / 5f, size - size / 5f));
		}

		// The scale argument depends only on the dark-background check (1.08, else 1.1), while the
		// final flag is also set by high contrast.
		Drawing.drawCross(g, x, y, size, size, paint, theme.isDarkBackground()? 1.08f : 1.1f, theme.isDarkBackground() || theme.isHighContrast());
	}
}
