/*
 * Paints a round badge with an arrow through its centre, pointing up, down, left or right, plus an
 * accent dot in the middle, and draws nothing under 16 pixels. The three colours are static,
 * shared by all instances, and fetched again when the theme state flags change. The arrow is built
 * as seven points of a rightward arrow around the centre, then negated and axis-swapped for the
 * other directions.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class DirectionIcon extends AutosizedIcon {
	private Direction direction;
	private static Color lightColor, darkColor, accentColor;
	private static int cachedStyle = -1;

	public DirectionIcon(Direction direction) {
		this.direction = direction;
	}

	@Override
	public void paintImage(Graphics2D g, int width, int height) {
		int size = Math.min(width, height);
		if (size < 16) return;
		Theme theme = Theme.getInstance();
		boolean darkOrHighContrast = theme.isDarkBackground() || theme.isHighContrast();
		int type = theme.getStateFlags();
		if (type != cachedStyle) {
			lightColor = theme.getNamedColor(Colors.WHITE);
			darkColor = theme.getNamedColor(Colors.BLACK);
			accentColor = theme.deriveColor(0.63f, 0.4f, 0.9f, 0.7f);
			cachedStyle = type;
		}
		int t = Drawing.getLineWidth(size);
		float h = t / 2f;

		int t2 = Drawing.getTripleLineWidth(size);
		// size2 is the largest value not above size with the parity of t2, so the circle and the
		// shaft share a centre line; size 17 stays 17 with t2 3 and becomes 16 with t2 2.
		int size2 = (size - t2) / 2 * 2 + t2;
		int x = (width - size2) / 2, y = (height - size2) / 2;
		Ellipse2D.Float circle = new Ellipse2D.Float(x + h, y + h, size2 - t, size2 - t);
		g.setColor(lightColor);
		g.fill(circle);

		g.setStroke(new BasicStroke(t, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
		// In dark or high-contrast themes the outline keeps the fill colour.
		if (!darkOrHighContrast) g.setColor(theme.getNamedColor(Colors.BLACK));
		g.draw(circle);

		// Arrow
		float[] xs = new float[7], ys = new float[7];
		// An odd t2 shifts the shaft ends by half a pixel to keep them aligned with the odd-width
		// shaft.
		float dx = ((t2 & 1) != 0)? 0.5f : 0;
		xs[0] = -(size2/5) - dx;
		ys[0] = t2/2f;
		// s is the tip distance from the centre, two strokes inside the radius, and the head
		// starts s2, about a third of s, before it; s 6 gives s2 2, a head base at 4, diagonal
		// points at about 2.83 and the tip at 6.5.
		int s = size2/2 - t - t;
		int s2 = (s + 1) / 3;
		xs[1] = s - s2 - dx;
		ys[1] = ys[0];
		xs[2] = (s - s2) / (float)Math.sqrt(2);
		ys[2] = xs[2];
		xs[3] = s + 0.5f;
		ys[3] = 0;
		xs[4] = xs[2];
		ys[4] = -ys[2];
		xs[5] = xs[1];
		ys[5] = -ys[1];
		xs[6] = xs[0];
		ys[6] = -ys[0];
		// Negating x turns the arrow leftward; for UP this becomes a negative y once the axes are
		// swapped below.
		if (direction == Direction.UP || direction == Direction.LEFT) {
			for (int i = 0; i < xs.length; ++i) xs[i] = -xs[i];
		}

		boolean v = (direction == Direction.UP || direction == Direction.DOWN);
		float[] u = v? ys : xs, w = v? xs : ys;
		GeneralPath path = new GeneralPath();
		path.moveTo(x + size2/2f + u[0], y + size2/2f + w[0]);
		for (int i = 1; i < u.length; ++i) {
			path.lineTo(x + size2/2f + u[i], y + size2/2f + w[i]);
		}
		g.setColor(darkColor);
		g.fill(path);

		// Center dot
		float r = t2 + h;
		circle = new Ellipse2D.Float(x + size2/2f - r, y + size2/2f - r, r * 2, r * 2);
		g.setColor(accentColor);
		g.fill(circle);
		g.setColor(darkColor);
		g.draw(circle);
	}
}
