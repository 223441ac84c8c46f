/*
 * Builds the wrench as one Area on a horizontal axis around the origin: a rounded handle, a round
 * head at its right end, and a jaw slot cut out of the head. The Area is then turned and centred
 * in the largest square that fits. It is filled with a theme paint and outlined in black unless
 * the theme has a dark background or high contrast.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * An open-ended wrench lying across the icon from bottom left to top right.
 */
public class WrenchIcon extends AutosizedIcon {
    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        if (size < 6) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        // At size 32 the length is 40, the head 14.4 and the handle at least 6.4; turned by 45°,
        // the length covers about 0.88 × size on each axis.
        float length = size * 1.25f;
        float handle = Math.max(lw * 3, size * 0.2f);
        float head = size * 0.45f;

        Area wrench = new Area(new RoundRectangle2D.Float(-length / 2f, -handle / 2f, length - head / 2f, handle,
            handle, handle));
        wrench.add(new Area(new Ellipse2D.Float(length / 2f - head, -head / 2f, head, head)));
        wrench.subtract(new Area(new Rectangle2D.Float(length / 2f - head * 0.45f, -head * 0.18f, head, head * 0.36f)));
        // Turning before moving keeps the rotation about the wrench's own middle rather than the
        // icon's corner.
        wrench.transform(AffineTransform.getRotateInstance(Math.toRadians(-45)));
        wrench.transform(AffineTransform.getTranslateInstance(x + size / 2f, y + size / 2f));

        g.setPaint(theme.createPaint(0f, 0f, 0.9f, 0.5f, x, y, x + size, y + size));
        g.fill(wrench);
        if (!highStyle) {
            g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
            g.setColor(theme.getNamedColor(Colors.BLACK));
            g.draw(wrench);
        }
    }
}
