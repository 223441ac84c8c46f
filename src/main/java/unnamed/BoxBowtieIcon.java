/*
 * Draws a filled, outlined square inside the centred icon area, then a horizontal band across its
 * middle in the stroke colour. With filled set, the band is a solid outlined rectangle. Otherwise
 * two shapes sit at the band's left and right ends, and the right one has a point toward the
 * centre. Colours are static and refreshed on a change of the theme's state flags. On a dark or
 * inherited background, outlines are cut out with a Clear composite.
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

public class BoxBowtieIcon extends AutosizedIcon {

	private static Color fillColor;
	private static Color strokeColor;
	private boolean filled;

	private static int cachedSchemeId = -1;

	public BoxBowtieIcon (boolean filled)
	{
		this.filled = filled;
	}

	@Override
	public void paintImage (Graphics2D g, int width, int height)
	{
		final int size = Math.min (width, height);
		if (size < 4) return;

		Theme theme = Theme.getInstance();

		final boolean darkBg = theme.isInherited() || theme.isDarkBackground();

		final int schemeId = theme.getStateFlags ();
		if (schemeId != cachedSchemeId) {
			cachedSchemeId = schemeId;

			fillColor = theme.deriveColor (0.333F, 0.7F, 1F, 0.7F);
			strokeColor = theme.deriveColor (0F, 1F, 1F, 0.7F);
		}

		int x1 = (width - size)/2;
		int y1 = (height - size)/2;

		final int lineWidth = Drawing.getLineWidth (size);
		final float lineHalfWidth = lineWidth / 2F;

		g.setColor (fillColor);
		// Inset by one and a half line widths so the stroke, centred on the edge, stays inside the
		// square with a margin of one line width on each side.
		Rectangle2D.Float r = new Rectangle2D.Float (x1+lineHalfWidth+lineWidth, y1+lineHalfWidth+lineWidth, size-3*lineWidth, size-3*lineWidth);
		g.fill (r);

		g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5F));

		// On a dark background the outline keeps the fill colour, so the square shows no separate
		// border.
		if (!darkBg) g.setColor (theme.getNamedColor (Colors.BLACK));
		g.draw (r);

		// Widen the rectangle and shrink it vertically into a horizontal band.
		int offset = (size+1)/3;
		// E.g. size 16 gives an offset of (16+1)/3 = 5, so the band loses 5 pixels at top and
		// bottom.
		r.x -= lineWidth ;
		r.width += 2*lineWidth;
		r.y += offset;
		r.height -= 2*offset;

		g.setColor (strokeColor);

		if (filled) {
			g.fill (r);

			Composite originalComposite = null;
			if (darkBg) {
				originalComposite = g.getComposite ();
				g.setComposite (AlphaComposite.Clear);
			}

			g.setColor (theme.getNamedColor (Colors.BLACK));
			g.draw (r);

			if (darkBg) g.setComposite (originalComposite);
		}
		else {
			GeneralPath gp = new GeneralPath ();
			gp.moveTo (r.x, r.y+r.height);
			gp.lineTo (r.x, r.y);
			gp.lineTo (r.x + (size+2)/4, r.y);
			gp.lineTo (r.x + (size+1)/3, r.y+r.height);
			gp.closePath ();

			gp.moveTo (r.x + r.width, r.y);
			gp.lineTo (r.x + r.width, r.y + r.height);
			gp.lineTo (r.x + r.width - (size+2)/4, r.y + r.height);
			gp.lineTo (r.x + r.width - (size+1)/3, r.y + r.height/2F);
			gp.lineTo (r.x + r.width - (size+2)/4, r.y);
			gp.closePath ();

			g.fill (gp);

			Composite originalComposite = null;
			if (darkBg) {
				originalComposite = g.getComposite ();
				g.setComposite (AlphaComposite.Clear);
			}

			g.setColor (theme.getNamedColor (Colors.BLACK));
			g.draw (gp);

			if (darkBg) g.setComposite (originalComposite);
		}
	}

}
