/*
 * Draws three stacked horizontal bars, each split into three cells by two vertical lines, with a
 * small square centred in each cell. With translucent set, all three bars are painted at opacities
 * 0.2, 0.6 and 1.0. Otherwise only the middle bar is drawn. Colours are static and refreshed when
 * the theme's state flags change, and nothing is drawn below 16 pixels.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class TripleBarIcon extends AutosizedIcon
{
	private static int cachedSchemeId = -1;
	private static Color fillColor, lineColor;
	private boolean translucent;

	public TripleBarIcon (boolean translucent)
	{
		this.translucent = translucent;
	}

	@Override
	public void paintImage (Graphics2D g, int width, int height)
	{
		final int size = Math.min (width, height);
		if (size < 16) return;

		Theme theme = Theme.getInstance();

		final boolean darkBg = theme.isInherited() || theme.isDarkBackground();

		final int schemeId = theme.getStateFlags ();

		if (schemeId != cachedSchemeId) {
			fillColor = theme.getNamedColor (Colors.VIEWER_VALUE_BG);
			lineColor = theme.getNamedColor (Colors.BLACK);

			cachedSchemeId = schemeId;
		}

		final int lineWidth = Drawing.getLineWidth (size);
		final float lineHalfWidth = lineWidth / 2F;

		final int thickness = Drawing.getTripleLineWidth (size);

		int barWidth = -1;
		int gap = -1;
		int error = Integer.MAX_VALUE;

		// Paddings range from about a twelfth to an eighth of the size; e.g. size 16 tries 1 and
		// 2.
		final int minPadding = Math.max (1, (size + 6) / 12);
		final int maxPadding = Math.max (1, (3 * size + 12) / 24);

		// Pick the padding whose bar layout leaves the least leftover space.
		for (int padding = minPadding; padding <= maxPadding; padding++) {
			int bw = (size - 2 * padding - (darkBg ? 2 * lineWidth : 0)) / 3;

			// Rounds bw down so it differs from the thickness by an even amount; e.g. bw 5 with
			// thickness 2 becomes 4.
			bw = (bw - thickness) / 2 * 2 + thickness;

			int gapCandidate = (size - 3 * bw) / 2;
			// The error is what remains after two gaps and three bars, 0 or 1. Because only a
			// strictly lower error replaces the choice, the smallest padding wins ties.
			int e = size - 2 * gapCandidate - 3 * bw;

			if ((e >= 0) && (e < error)) {
				barWidth = bw;
				gap = gapCandidate;
				error = e;
			}
		}

		// A bar spans three cells. On a dark background it is two line widths wider for the outer
		// edge; otherwise it is two line widths narrower.
		int pageWidth = 3 * barWidth + (darkBg ? 2 * lineWidth : -2 * lineWidth);

		int x1 = (width - pageWidth) / 2;
		int y1 = (height - (2 * gap + 3 * barWidth)) / 2;

		Rectangle2D.Float r = new Rectangle2D.Float();

		r.width = pageWidth - (darkBg ? 0 : lineWidth);
		r.height = barWidth - (darkBg ? 0 : lineWidth);
		r.y = y1 + (darkBg ? 0F : lineHalfWidth);
		
		// The first bar starts at the square's left edge, and each next bar moves by this amount,
		// putting the middle bar at the centred position x1.
		int deltaX = x1 - (width - size) / 2;

		r.x = (width - size) / 2 + (darkBg ? 0F : lineHalfWidth);

		final Rectangle2D.Float square = new Rectangle2D.Float ();
		square.width = thickness;
		square.height = thickness;

		Color c = fillColor;

		g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
		Composite originalComposite = g.getComposite ();

		for (int i = 0 ;i < 3;i++) {
			if (translucent) {
				Composite composite = AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 0.2F + 0.4F*i);
				g.setComposite (composite);
			}

			if (translucent || (i == 1)) {
				g.setColor (c);
				g.fill (r);
	
				if (!darkBg) {
					g.setColor (theme.getNamedColor (Colors.BLACK));
					g.draw (r);
				}
	
				g.setColor (lineColor);
	
				GeneralPath gp = new GeneralPath ();
				float top = r.y + (darkBg ? lineHalfWidth : 0);
				float bottom = r.y + r.height - (darkBg ? lineHalfWidth : 0);
	
				gp.moveTo (r.x + barWidth - (darkBg ? -lineHalfWidth : lineWidth), top);
				gp.lineTo (r.x + barWidth - (darkBg ? -lineHalfWidth : lineWidth), bottom);
	
				gp.moveTo (r.x + 2*barWidth - (darkBg ? -lineHalfWidth - lineWidth : 2*lineWidth), top);
				gp.lineTo (r.x + 2*barWidth - (darkBg ? -lineHalfWidth - lineWidth : 2*lineWidth), bottom);
	
				g.draw (gp);
	
				square.y = r.y + (r.height/2F) - thickness/2F;
	
				square.x = r.x + (barWidth - (darkBg ? 0 : lineWidth))/2F - thickness/2F;
				g.fill (square);
	
				square.x += barWidth - (darkBg ? -lineWidth : lineWidth);
				g.fill (square);
	
				square.x += barWidth - (darkBg ? -lineWidth : lineWidth);
				g.fill (square);
			}

			r.y += barWidth + gap;
			r.x += deltaX;
		}

		g.setComposite (originalComposite);
	}

}
