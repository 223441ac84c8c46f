/*
 * Paints two bars centred in the largest square that fits the icon. They are filled with a
 * gradient paint from the theme and outlined in black, except on dark or high-contrast themes.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Two upright bars: the pause symbol in the active colour, or the suspend symbol in grey.
 */
public class SuspendIcon extends AutosizedIcon {
    private boolean active;

    public SuspendIcon(boolean active) {
        this.active = active;
    }

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        // Nothing is drawn below 4 pixels.
        if (size < 4) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        // With an outline, the bars are inset by half a line width so the stroke stays inside each
        // bar's slot.
        float d = highStyle ? 0 : lw / 2f;
        // Each bar is at least two line widths or 30% of the size. For example, size 20 and lw 1
        // give bar 6, gap max(1, 20-12-5) = 3, and left x + (20-12-3)/2 = x + 2.5.
        float bar = Math.max(lw * 2, size * 0.3f);
        float gap = Math.max(lw, size - 2 * bar - size / 4f);
        float left = x + (size - 2 * bar - gap) / 2f;
        // The bars fill the middle three quarters of the height, with an eighth left above and
        // below.
        float top = y + size / 8f;
        float h = size - size / 4f;

        // The paint spans the square inset by a fifth on each side; active and idle differ only in
        // the first two values.
        Paint paint = active
            ? theme.createPaint(0.555f, 0.4f, 1f, 0.7f, x + size / 5f, y + size / 5f, x + size - size / 5f,
                y + size - size / 5f)
            : theme.createPaint(0f, 0f, 1f, 0.7f, x + size / 5f, y + size / 5f, x + size - size / 5f,
                y + size - size / 5f);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        for (int i = 0; i < 2; i++) {
            Rectangle2D.Float r = new Rectangle2D.Float(left + i * (bar + gap) + d, top + d, bar - 2 * d, h - 2 * d);
            g.setPaint(paint);
            g.fill(r);
            if (!highStyle) {
                g.setColor(theme.getNamedColor(Colors.BLACK));
                g.draw(r);
            }
        }
    }
}
