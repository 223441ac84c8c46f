/*
 * Paints two overlapping crosses, each with side diag of about 70% of the square, one in the
 * top-left corner and one in the bottom-right, each with its own gradient. Both paints are static,
 * shared by all instances, and rebuilt when diag or the theme state flags change.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Paint;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class DoubleCrossIcon extends AutosizedIcon {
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
		int size = Math.min(width, height);
		if (size < 4) return;
		int x = (width - size) / 2, y = (height - size) / 2;
		// (7·size + 3) / 10 rounds 0.7·size; size 16 gives 11, so the second cross starts 5 pixels
		// right and 5 pixels down.
		int diag = (7 * size + 3) / 10;

		Theme theme = Theme.getInstance();
		int type = theme.getStateFlags();
		if (diag != cachedSize || type != cachedStyle) {
			updateCache(diag, type,
				theme.createPaint(0.333f, 0.7f, 0.95f, 0.7f, diag / 5f, diag / 5f, diag - diag / 5f, diag - diag / 5f),
				theme.createPaint(0.333f, 0.7f, 0.95f, 0.7f, size - diag + diag / 5f, size - diag + diag / 5f,
					size - diag / 5f, size - diag / 5f));
		}
		boolean darkOrHighContrast = theme.isDarkBackground() || theme.isHighContrast();
		// Dark or high-contrast themes pass 1.08 instead of 1.1, together with the flag, to both
		// crosses.
		float scale = darkOrHighContrast? 1.08f : 1.1f;

		Drawing.drawCross(g, x, y, diag, size, leftPaint, scale, darkOrHighContrast);
		Drawing.drawCross(g, x + size - diag, y + size - diag, diag, size, rightPaint, scale, darkOrHighContrast);
	}
}
