/*
 * Draws four vertical bars of fixed relative heights side by side in a centred square, fills each
 * with its own theme-derived colour, then outlines them in a second pass. The colours live in
 * static arrays shared by all instances and are refreshed when the theme's state flags change. On
 * a dark or inherited background the outline pass uses a Clear composite, so the outlines are cut
 * out of the fills instead of drawn in black.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class BarChartIcon extends AutosizedIcon
{
	/**
	 * Fractions of the square's side; the array length sets the bar count and must match
	 * barColors.
	 */
	private static double[] barHeights = new double [] {0.9, 0.5, 0.7, 0.4};
	private static Color [] barColors = new Color [4];

	private static int cachedSchemeId = -1;

	@Override
	public void paintImage (Graphics2D g, int width, int height)
	{
		final int size = Math.min (width, height);
		if (size < 4) return;

		final int lineWidth = Drawing.getLineWidth (size);

		// Five line widths are reserved for the outlines; e.g. size 16 with line width 1 leaves
		// (16-5)/4 = 2 pixels per bar interior.
		final int extraSpace = 5 * lineWidth;
		final int barWidth = (size - extraSpace) / barHeights.length;

		int index, x, y;

		x = (width - (barWidth*barHeights.length + extraSpace))/2;

		y = (height - size)/2;

		Theme theme = Theme.getInstance ();

		int schemeId = theme.getStateFlags ();
		if (cachedSchemeId != schemeId) {
			cachedSchemeId = schemeId;

			barColors [0] = theme.deriveColor (0.106F, 0.65F, 1F, 0.75F);
			barColors [1] = theme.deriveColor (0.333F, 0.5F, 0.8F, 0.7F);
			barColors [2] = theme.deriveColor (0F, 0.6F, 1F, 0.8F);
			barColors [3] = theme.deriveColor (0.58F, 0.52F, 0.55F, 1F, 0.8F);
		}

		Rectangle2D.Float r = new Rectangle2D.Float ();

		final float lineHalfWidth = lineWidth / 2F;
		r.x = x + lineHalfWidth;
		r.width = barWidth + lineWidth;

		for (index = 0;index < barHeights.length;index++) {
			g.setColor (barColors[index]);

			r.y = y + size - (int)Math.round (barHeights[index] *size) - lineHalfWidth;
			r.height = (int)Math.round (barHeights[index]*size);

			g.fill (r);

			r.x += barWidth + lineWidth;
		}

		g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5F));

		g.setColor (theme.getNamedColor (Colors.BLACK));

		boolean darkBg = theme.isInherited() || theme.isDarkBackground();

		Composite originalComposite = null;
			
		if (darkBg) {
			originalComposite = g.getComposite();
			g.setComposite (AlphaComposite.Clear);
		}

		r.x = x + lineHalfWidth;
		r.width = barWidth + lineWidth;

		for (index = 0;index < barHeights.length;index++) {
			r.y = y + size - (int)Math.round (barHeights[index]*size) - lineHalfWidth;
			r.height = (int)Math.round (barHeights[index]*size);

			g.draw (r);

			r.x += barWidth + lineWidth;
		}

		if (darkBg) g.setComposite (originalComposite);
	}

}
