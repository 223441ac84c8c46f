/*
 * Paints three stacked boxes joined by connector lines. With mirrored set, the boxes sit in one
 * centred column; otherwise they start at the left of the square and step right by the same amount
 * on each row. Colours are static, shared by all instances, and refreshed when the theme state
 * flags change.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class ListIcon extends AutosizedIcon {
	private boolean mirrored;
	private static int cachedStyle = -1;
	private static Color backColor;
	private static Color foreColor;

	public ListIcon(boolean mirrored) {
		this.mirrored = mirrored;
	}

	@Override
	public void paintImage(Graphics2D g, int width, int height) {
		int size = Math.min(width, height);
		if (size < 16) return;
		Theme theme = Theme.getInstance();
		boolean darkOrHighContrast = theme.isDarkBackground() || theme.isHighContrast();
		int type = theme.getStateFlags();
		if (type != cachedStyle) {
			backColor = theme.getNamedColor(Colors.VIEWER_VALUE_BG);
			foreColor = theme.getNamedColor(Colors.FG);
			cachedStyle = type;
		}
		int t = Drawing.getLineWidth(size);
		float h = t / 2f;

		// Compute best section height
		int h0 = -1, space0 = -1, deviation0 = Integer.MAX_VALUE;
		int min2 = Math.max(1, (size + 6) / 12), max2 = Math.max(1, (3 * size + 12) / 24);
		for (int row1 = min2; row1 <= max2; ++row1) {
			int h1 = (size - 2 * row1) / 3;
			int space1 = (size - h1 * 3) / 2;
			int deviation1 = size - space1 * 2 - h1 * 3;
			if (deviation1 < deviation0) {
				h0 = h1;
				space0 = space1;
				deviation0 = deviation1;
			}
		}

		int h2 = Drawing.getDoubleLineWidth(size);
		// Box width is about 5/3 of its height, adjusted so w0 - h2 is even and the h2-wide
		// connector centres exactly.
		int w0 = ((5 * h0 + 1) / 3 - h2) / 2 * 2 + h2;
		int sx = (width - w0) / 2;
		int h1 = 2 * space0 + h0 * 3;
		int sy = (height - h1) / 2;

		float x0, y0;
		Rectangle2D.Float r = new Rectangle2D.Float();
		r.width = w0 - t;
		r.height = h0 - t;
		r.x = sx + h;
		r.y = sy + h;
		int dx = 0;
		if (!mirrored) {
			int x = (width - size) / 2;
			// dx is the step per row, from the square's left edge to the centred column, so the
			// middle box is centred and the last box sits dx right of centre.
			dx = sx - x;
			r.x = x + h;
		}

		x0 = r.x;
		y0 = r.y;

		// Draw connecting lines
		g.setStroke(new BasicStroke(h2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
		g.setColor(foreColor);
		float h3 = h2/2f;
		GeneralPath hint = new GeneralPath();
		for (int i = 0; i < 3; ++i) {
			// Each connector runs from under one box to the top centre of the next; lineTo uses r
			// after it has advanced. Non-mirrored connectors start near the box's right edge,
			// mirrored ones at its centre.
			if (i > 0) hint.lineTo(r.x + r.width/2f, r.y - h);
			if (i < 2) hint.moveTo(r.x + (mirrored? r.width/2f : (int)r.width - h3),
				r.y - h + h0);
			r.y += h0 + space0;
			r.x += dx;
		}
		g.draw(hint);

		// Draw list items
		r.x = x0;
		r.y = y0;
		Color outline = backColor;
		g.setStroke(new BasicStroke(t, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
		for (int i = 0; i < 3; ++i) {
			g.setColor(outline);
			g.fill(r);
			// The outline is black only in light themes; otherwise it keeps the fill colour.
			if (!darkOrHighContrast) g.setColor(theme.getNamedColor(Colors.BLACK));
			g.draw(r);
			r.y += h0 + space0;
			r.x += dx;
		}
	}
}
