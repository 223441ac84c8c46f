/*
 * Paints a pushpin centred in a square. A needle line runs down the middle, and a trapezoid body
 * and an oval knob are filled with a gradient, then outlined in black unless the theme is dark or
 * high contrast. The pinned flag, fixed at construction, picks the gradient; when it is false, the
 * whole drawing is tilted 45 degrees about the square's centre. Sizes under 4 paint nothing.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * A pushpin: upright and red when pinned, leaning over and grey when not.
 */
public class PinIcon extends AutosizedIcon {
    private boolean pinned;

    public PinIcon(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        if (size < 4) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        float cx = x + size / 2f;
        // The head is 45% of size: at size 20, head is 9, the body runs from top + 3.15 to top +
        // 9, and the needle starts where the body ends.
        float head = size * 0.45f;
        float top = y + lw / 2f;

        // The transform is saved before the optional rotation and restored at the end, so the tilt
        // does not carry over into later painting on g.
        AffineTransform old = g.getTransform();
        if (!pinned) {
            g.rotate(Math.toRadians(45), cx, y + size / 2f);
        }
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setColor(theme.getNamedColor(Colors.FG_SUBDUED));
        g.draw(new Line2D.Float(cx, top + head, cx, y + size - lw / 2f));

        GeneralPath body = new GeneralPath();
        body.moveTo(cx - head / 4f, top + head * 0.35f);
        body.lineTo(cx + head / 4f, top + head * 0.35f);
        body.lineTo(cx + head / 2f, top + head);
        body.lineTo(cx - head / 2f, top + head);
        body.closePath();
        Ellipse2D.Float knob = new Ellipse2D.Float(cx - head / 3f, top, head * 2 / 3f, head * 0.45f);
        g.setPaint(pinned
            ? theme.createPaint(0f, 0.7f, 1f, 0.75f, cx - head / 2f, top, cx + head / 2f, top + head)
            : theme.createPaint(0f, 0f, 1f, 0.6f, cx - head / 2f, top, cx + head / 2f, top + head));
        g.fill(body);
        g.fill(knob);
        if (!highStyle) {
            g.setColor(theme.getNamedColor(Colors.BLACK));
            g.draw(body);
            g.draw(knob);
        }
        g.setTransform(old);
    }
}
