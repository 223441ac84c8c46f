/*
 * Paints a page with a bar above it, and a base with two slanted legs below it, all centred in the
 * largest square that fits. A gradient-filled triangle on the page is added when withFold is set.
 * Colours and the triangle gradient live in static fields shared by all instances: colours are
 * rebuilt when the theme state flags change, and the gradient when the size or the flags change.
 * Dark and high-contrast themes get a taller page and thinner bands, and the page outline erases
 * pixels instead of drawing black.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class CheckedPageIcon extends AutosizedIcon {
	private static Color fillColor, lineColor;
	private static int cachedSize = -1;
	private static int cachedStyle = -1;
	private static Paint cachedPaint;
	private boolean withFold;

	public CheckedPageIcon(boolean withFold) {
		this.withFold = withFold;
	}

    private static void updateCache(int size, int style, Paint paint) {
        cachedSize = size;
        cachedStyle = style;
		cachedPaint = paint;
    }

	@Override
	public void paintImage(Graphics2D g, int width, int height) {
		int size = Math.min(width, height);
		if (size < 4) return;
		int x = (width - size) / 2, y = (height - size) / 2;
		int t = Drawing.getLineWidth(size);
		float h = t / 2f;
		Theme theme = Theme.getInstance();
		boolean darkOrHighContrast = theme.isDarkBackground() || theme.isHighContrast();
		// Page height is about 6/10 of the size, or 6/9 in dark or high-contrast themes, rounded
		// to nearest; size 16 gives 10 or 11.
		int pageH = (6 * size + (darkOrHighContrast ? 4 : 5)) / (darkOrHighContrast ? 9 : 10);
		int clearH = Math.max(2, (size + 5) / 10);
		// fillH keeps the band height from before the dark-theme halving, so the legs keep their
		// width while the bar and base get thinner.
		int fillH = clearH;
		if (darkOrHighContrast) clearH /= 2;
		// Both widths keep the parity of size so they centre exactly; size 16 gives checkW 2 and
		// lowerW 8, and size 17 gives 3 and 9.
		int checkW = Math.max(2, (3 * size + 10) / 40 * 2) + (size & 1);
		int lowerW = Math.max(2, (size / 4) * 2) + (size & 1);
		// The legs fill the height left under the page but never get shorter than about two-thirds
		// of lowerW; lowerW 8 gives a floor of 17/3 = 5.
		int lowerH = Math.max((2 * lowerW + 1) / 3, size - pageH - 2 * (clearH - t));

		// Fill body
		int top = y + (size - pageH - 2 * (clearH - t) - lowerH + 1) / 2;
		int type = theme.getStateFlags();
		// Colors are rebuilt only when the theme stamp changes. The stamp is also recorded here,
		// and the cached size is reset so the gradient further down is rebuilt after a theme switch.
		if (type != cachedStyle) {
			fillColor = theme.deriveColor(0.1667f, 94 / 1000f, 1, 0.7f, true);
			lineColor = theme.deriveColor(109 / 1000f, 1, 1/2f, 1/2f);
			cachedStyle = type;
			cachedSize = -1;
		}
		// The rectangle is inset by half a stroke, so the outline of width t drawn over it stays
		// inside the page area.
		Rectangle2D.Float rect = new Rectangle2D.Float(x + h, top + h + clearH - t, size - t, pageH - t);
		g.setColor(fillColor);
		g.fill(rect);

		// Outline body
		BasicStroke stroke = new BasicStroke(t, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5f);
		g.setStroke(stroke);
		g.setColor(theme.getNamedColor(Colors.BLACK));
		Composite composite = null;
		// With AlphaComposite.Clear the outline punches transparent pixels instead of painting
		// black; the previous composite is restored right after.
		if (darkOrHighContrast) {
			composite = g.getComposite();
			g.setComposite(AlphaComposite.Clear);
		}
		g.draw(rect);
		if (darkOrHighContrast) g.setComposite(composite);

		// Draw top bar
		g.setColor(lineColor);
		g.fillRect(x + (size - checkW) / 2, top, checkW, clearH);

		// Draw base and legs
		int centX = x + (size - lowerW) / 2, centY = top + clearH - t + pageH - t;
		g.fillRect(centX, centY, lowerW, clearH);
		// The integer division happens before the float conversion; lowerW 8 and fillH 2 give gap
		// (8 - 4 + 1) / 3 = 1.
		float gap = (lowerW - 2 * fillH + 1) / 3;
		float[] sx = new float[4], sy = new float[4];
		// The left leg is a quadrilateral. Its top edge, fillH wide, starts gap in from the base's
		// left end, and its bottom edge, also fillH wide, lies lowerH lower at the base's left
		// end, so the leg slants outward.
		sx[0] = centX + gap;
		sy[0] = centY + clearH;
		sx[1] = sx[0] + fillH;
		sy[1] = sy[0];
		sx[2] = centX + fillH;
		sy[2] = sy[0] + lowerH;
		sx[3] = centX;
		sy[3] = sy[2];
		GeneralPath check = new GeneralPath();
		check.moveTo(sx[0], sy[0]);
		for (int i = 1; i < sx.length; ++i) {
			check.lineTo(sx[i], sy[i]);
		}
		g.setColor(lineColor);
		g.fill(check);

		// Reflecting each x about the base's centre line, centX + lowerW / 2, gives the right leg
		// with the same y values.
		for (int i = 0; i < sx.length; ++i) {
			sx[i] = centX + lowerW - (sx[i] - centX);
		}
		check = new GeneralPath();
		check.moveTo(sx[0], sy[0]);
		for (int i = 1; i < sx.length; ++i) {
			check.lineTo(sx[i], sy[i]);
		}
		g.fill(check);

		// Without the fold, drawing ends here and the triangle gradient cache is neither checked
		// nor updated.
		if (!withFold) return;

		// Draw triangle
		int size2 = Math.min((3 * (pageH - t) + 2) / 4, pageH - 3 * t);
		float wd = 3 * size2 / 4f;
		// The left edge sits 5/9 of the way across the free horizontal space, rounded, then moves
		// half a stroke inward.
		sx[0] = x + ((size - (int)Math.ceil(wd)) * 5 + 4) / 9 + h;
		sy[0] = rect.y + (pageH - size2) / 2f;
		sx[1] = sx[0] + wd - t;
		sy[1] = sy[0] + (size2 - h) / 2f;
		sx[2] = sx[0];
		sy[2] = sy[0] + size2 - t;

		GeneralPath path = new GeneralPath();
		path.moveTo(sx[0], sy[0]);
		for (int i = 1; i < 3; ++i) {
			path.lineTo(sx[i], sy[i]);
		}

		// Gradient fill
		if (size != cachedSize || type != cachedStyle) {
			updateCache(size, type, theme.createPaint(0, 0.83f, 0.98f, 0.75f, sx[0], sy[0], sx[1], sy[2]));
		}
		g.setPaint(cachedPaint);
		g.fill(path);
		// The path is closed only after the fill, so the outline stroke also covers the third
		// edge.
		path.closePath();

		// Outline triangle
		if (!theme.isDarkBackground()) {
			g.setColor(theme.getNamedColor(Colors.BLACK));
			g.setStroke(stroke);
			g.draw(path);
		}
	}
}
