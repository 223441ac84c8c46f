/*
 * Paints a check mark centred in the largest square that fits the area, and draws nothing when
 * that square is under 4 pixels. The gradient is held in static fields shared by all instances and
 * is rebuilt only when the square size or the theme state flags change.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Paint;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class CheckIcon extends AutosizedIcon {
	private static Paint paint;
	private static int cachedSize = -1;
	private static int cachedStyle = -1;

    private static void updateCache(int size, int style, Paint paint) {
        cachedSize = size;
        cachedStyle = style;
        CheckIcon.paint = paint;
    }

	@Override
	public void paintImage(Graphics2D g, int width, int height) {
		int size = Math.min(width, height);
		if (size < 4) return;
		// The offsets centre the square in the area; a 20×16 area gives size 16, x 2 and y 0.
		int x = (width - size) / 2, y = (height - size) / 2;

		Theme theme = Theme.getInstance();
		int type = theme.getStateFlags();
		if (size != cachedSize || type != cachedStyle) {
			// The gradient endpoints are inset by a fifth of the size, so size 15 runs from 3 to
			// 12 on both axes.
			updateCache(size, type, theme.createPaint(0.333f, 0.7f, 0.95f, 0.7f,
				size / 5f, size / 5f, size - size / 5f, size - size / 5f));
		}

		Drawing.drawCheck(g, x, y, size, size, paint, theme.isDarkBackground() || theme.isHighContrast());
	}
}
