/*
 * Paints an icon of an arrow going into a method. A gradient-filled rounded box is drawn on the
 * right and an arrow on the left, both scaled from the smaller side of the given area.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * An arrow going into a method: the method's rounded box on the right, the arrow entering it from
 * the left.
 */
public class InvokeIcon extends AutosizedIcon {
    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        // The drawing is a centred square: a 20x16 area gives size 16 and, from the next line, x 2
        // and y 0; below 6 pixels nothing is painted.
        int size = Math.min(width, height);
        if (size < 6) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        // Dark and high-contrast themes outline the box in the foreground colour instead of black.
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        // Inset by half the stroke width, so the outline stays inside the box's share of the
        // square.
        float d = lw / 2f;
        float boxW = size * 0.55f;
        // The box is 0.55 of size wide, flush with the right edge, and 0.7 of size tall starting
        // at 0.15, so it is vertically centred.
        RoundRectangle2D.Float box = new RoundRectangle2D.Float(x + size - boxW + d, y + size * 0.15f + d,
            boxW - lw, size * 0.7f - lw, size / 3f, size / 3f);
        g.setPaint(theme.createPaint(0.8f, 0.35f, 1f, 0.75f, box.x, box.y, box.x + boxW, box.y + box.height));
        g.fill(box);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        g.setColor(theme.getNamedColor(highStyle ? Colors.FG : Colors.BLACK));
        g.draw(box);

        // For size 16 the arrow value is 12, and the arrow's y is moved down by (16-12)/2 = 2.
        int arrow = size * 3 / 4;
        Drawing.drawArrow(g, x, y + (size - arrow) / 2, arrow, size,
            theme.createPaint(0.333f, 0.5f, 1f, 0.6f, x, y, x + arrow, y + size), false, false, 0.9f, 1f,
            highStyle);
    }
}
