/*
 * Paints a cycle symbol as one closed path: three arcs forming the body, a straight diagonal
 * arrow, and an optional inner subpath of two half-circles. That path is filled and outlined
 * twice, first mirrored about the vertical centre of the square and then as is, and a dot is drawn
 * at the centre. The gradient is held in static fields shared by all instances and rebuilt on a
 * change of size or theme state flags. In high contrast, outlines erase pixels through
 * AlphaComposite.Clear.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class CycleIcon extends AutosizedIcon {
	private static Paint gradientPaint;

    private static void updateCache(int size, int style, Paint paint) {
        cachedSize = size;
        cachedStyle = style;
		gradientPaint = paint;
    }
	private static int cachedSize = -1;
	private static int cachedStyle = -1;

	@Override
	public void paintImage(Graphics2D g, int width, int height) {
		int size = Math.min(width, height);
		if (size < 3) return;
		int x = (width - size) / 2, y = (height - size) / 2;

		Theme theme = Theme.getInstance();
		boolean highContrast = theme.isHighContrast();
		int type = theme.getStateFlags();
		if (size != cachedSize || type != cachedStyle) {
			updateCache(size, type, theme.createPaint(0, 0, 1, 0.7f,
				x + size - size / 4f, y + size / 4f, x, y + size));
		}

		// Stroke metrics
		int t = Drawing.getLineWidth(size);
		float h = t / 2f;
		// r is about a quarter of the size and c half of it, the arc radius. hw is half the band
		// width, and a is the angle where a chord of half-width hw meets the arc, which is trimmed
		// from the arc ends. Size 16 gives r 4, c 2, x0 1, hw 0.77, a 22.5° and dh 1.11.
		int r = (size + 2) / 4;
		float c = r / 2f;
		int x0 = ((int)(1.5*c + 0.5) + 3) / 4;
		float hw = (size + 7) / 15f / 2;
		float dh = (float)(size + 4) / (highContrast? 8 : 9) / 2;
		float a = (float)Math.toDegrees(Math.asin((double) hw / c));

		Arc2D.Float arc = new Arc2D.Float();
		arc.x = x + x0 + h;
		arc.y = y + size - c * 2 - x0 - h;
		arc.width = c * 2;
		arc.height = c * 2;
		arc.start = 45 + a;
		arc.extent = 90 - a;
		// The iterators yield the arcs untransformed, in the same space as the lines, before appending them.
		// Drawing.appendPath continues the path when its last argument is true.
		PathIterator it = arc.getPathIterator(null);
		GeneralPath path = new GeneralPath();
		Drawing.appendPath(path, it, false);
		arc.x = x + h;
		arc.y = y + size - c * 2 - h;
		arc.start = 135;
		arc.extent = 180;
		it = arc.getPathIterator(null);
		Drawing.appendPath(path, it, true);
		arc.x = x + x0 + h;
		arc.y = y + size - c * 2 - x0 - h;
		arc.start = -45;
		arc.extent = 90 - a;
		it = arc.getPathIterator(null);
		Drawing.appendPath(path, it, true);
		// m is x0 plus r; the arrow shaft leaves the arcs at the point m in from the bottom-left
		// corner, dh off the diagonal on each side.
		int m = x0 + r;
		path.lineTo(x + h + m + dh, y + size - h - m + dh);
		// s is the shaft length; cs rounds its end up to a whole pixel and ds is the extra length
		// this needs, so the tip lands on a pixel boundary; high contrast adds one stroke more.
		float s = size - (m + dh) - dh * 2 - t;
		float cs = (float)Math.ceil(dh + s);
		float ds = cs - dh - s;
		if (highContrast) ds += t;
		path.lineTo(x + h + m + dh + s + ds, y + size - h - m + dh - s - ds);
		path.lineTo(x + h + m + dh + s + ds, y + h - ds);
		path.lineTo(x + h + m - dh, y + size - h - m - dh);
		path.closePath();
		float d = (5 * r + (highContrast? 12 : 6)) / (highContrast? 25f : 12f) / 2;
		// d is clamped so at least two strokes remain between the inner half-circles and the arc
		// radius c.
		if (c - d < 2 * t) d = c - 2 * t;
		// In high contrast the inner subpath is left out when its diameter would not exceed one
		// stroke; otherwise d is at least 1.
		if (!highContrast || d * 1.99999 > t) {
			d = Math.max(1, d);

			arc.x = x + c - d + h;
			arc.y = y + size - c - d - h;
			arc.width = d * 2;
			arc.height = d * 2;
			arc.start = -45;
			arc.extent = -180;
			it = arc.getPathIterator(null);
			Drawing.appendPath(path, it, false);
			// The second half-circle moves x0 right and x0 up, the same offset that separates the
			// outer arcs.
			arc.x += x0;
			arc.y -= x0;
			arc.start = 135;
			arc.extent = -180;
			it = arc.getPathIterator(null);
			Drawing.appendPath(path, it, true);
			path.closePath();
		}

		// Scaling x by -1 and then translating by -(x + size) maps a point px to x + size - px,
		// mirroring about the square's vertical centre; the clone keeps the original transform for
		// restoring.
		AffineTransform transform = g.getTransform(), transform1 = (AffineTransform) transform.clone();
		transform1.scale(-1, 1);
		transform1.translate(-x - size, 0);
		g.setTransform(transform1);

		// The gradient is used only when dh exceeds 1.25: size 16 gives dh 1.11 and plain white,
		// while size 24 gives 28/9/2 = 1.56 and the gradient.
		if (dh > 1.25) g.setPaint(gradientPaint);
		else g.setColor(theme.getNamedColor(Colors.WHITE));
		g.fill(path);
		g.setStroke(new BasicStroke(t, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
		Composite composite = null;
		if (highContrast) {
			composite = g.getComposite();
			g.setComposite(AlphaComposite.Clear);
		}
		g.setColor(theme.getNamedColor(Colors.BLACK));
		g.draw(path);

		g.setTransform(transform);

		if (dh > 1.25) g.setPaint(gradientPaint);
		else g.setColor(theme.getNamedColor(Colors.WHITE));
		// The Clear composite set for the mirrored outline stays active across the transform
		// switch and is undone only here, before the second fill.
		if (highContrast) g.setComposite(composite);
		g.fill(path);
		g.setColor(theme.getNamedColor(Colors.BLACK));
		if (highContrast) {
			composite = g.getComposite();
			g.setComposite(AlphaComposite.Clear);
		}
		g.draw(path);
		if (highContrast) g.setComposite(composite);

		// Draw center
		g.setColor(theme.getNamedColor(Colors.BLACK));
		// The centre dot has radius 0.7·dh and is drawn last, so it sits over both copies.
		float cx = x + size / 2f, cy = y + size / 2f, dh2 = dh * 0.7f;
		g.fill(new Ellipse2D.Float(cx - dh2, cy - dh2, dh2 * 2, dh2 * 2));
	}
}
