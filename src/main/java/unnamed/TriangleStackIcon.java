/*
 * Draws a row of outlined triangles with a gradient fill, centred in the icon area and skipped
 * below 16 pixels. A count of n gives n overlapping triangles offset by a constant step, all
 * pointing right, or left when flipped. A count of zero gives two triangles whose tips face each
 * other. On a dark or inherited background the triangles are slightly taller and their outlines
 * are cut out with a Clear composite.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class TriangleStackIcon extends AutosizedIcon
{
	private boolean flipped;

	private int count;

	public TriangleStackIcon (boolean flip, int count)
	{
		// Flipping is ignored for a count of zero, whose two triangles already face opposite ways.
		flipped = (count == 0) ? false : flip;

		this.count = count;
	}

	@Override
	public void paintImage (Graphics2D g, int width, int height)
	{
		final int size = Math.min (width, height);
		if (size < 16) return;

		Theme theme = Theme.getInstance();

		final boolean darkBg = theme.isInherited() || theme.isDarkBackground();

		final int lineWidth = Drawing.getLineWidth (size);
		final float lineHalfWidth = lineWidth / 2F;

		// Half the triangle height: about a third of the size on a dark background, three tenths
		// otherwise, rounded; e.g. size 16 gives (48+4)/9 = 5 or (48+5)/10 = 5.
		final int d = (3*size + (darkBg ? 4 : 5)) / (darkBg ? 9 : 10);
		final int y = (height - (2 * d + (darkBg ? 0 : lineWidth))) / 2;
		final int deltaX = (size - (d + lineWidth)) / 3;

		int x;

		if (count == 0) x = (width - (2 * (d + (darkBg ? 0 : lineWidth)) + deltaX/2)) / 2;
		else x = (width - (d + (darkBg ? 0 : lineWidth) + deltaX*(count - 1))) / 2;

		int n = (count == 0) ? 2 : count;

		for (int i = 0;i < n;i++) {
			GeneralPath gp = new GeneralPath();

			// With a count of zero, the second triangle points the other way.
			boolean od = ((count == 0) && (i == 1));
			float px = x + lineHalfWidth + (od ? (float)(deltaX/2)*i : deltaX*i);
			if (od) px += d;

			boolean f;

			if (flipped || od) f = true;
			else f = false;

			float px1 = (f ? px + d : px);
			float px2 = (f ? px : px + d);

			gp.moveTo (px1, y + lineHalfWidth);
			gp.lineTo (px2, y + lineHalfWidth + d);
			gp.lineTo (px1, y + lineHalfWidth + 2*d);
			g.setPaint (theme.createPaint (theme.isDarkBackground() ? 0.55F : 10/16F, 0.4F, 0.92F, 0.7F,
			                               px + size/8F, y + size/8F, px + d - size/8F, y + 2*d - size/8F));

			g.fill (gp);

			g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

			g.setColor (theme.getNamedColor (Colors.BLACK));

			Composite originalComposite = null;
			if (darkBg) {
				originalComposite = g.getComposite();
				g.setComposite (AlphaComposite.Clear);
			}

			gp.closePath ();
			g.draw (gp);

			if (darkBg) g.setComposite (originalComposite);
		}
	}

}
