/*
 * Paints a right-pointing triangle centred in a square. It is filled with a gradient and outlined
 * in black unless the theme is dark or high contrast; sizes under 4 paint nothing.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * The play symbol: a triangle pointing right.
 */
public class PlaybackIcon extends AutosizedIcon {
    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        if (size < 4) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        float d = lw / 2f;
        // The height leaves room for the line width and an eighth of size, and the width of 0.87
        // times the height is near the equilateral ratio; at size 16 with a line width of 1, h is
        // 13 and w is 11.31.
        float h = size - lw - size / 8f;
        float w = h * 0.87f;
        float left = x + (size - w) / 2f;
        float top = y + (size - h) / 2f;

        GeneralPath triangle = new GeneralPath();
        // The vertices are inset by half the line width, so the stroke stays inside the triangle's
        // box.
        triangle.moveTo(left + d, top + d);
        triangle.lineTo(left + w - d, top + h / 2f);
        triangle.lineTo(left + d, top + h - d);
        triangle.closePath();
        g.setPaint(theme.createPaint(0.333f, 0.6f, 1f, 0.6f, left, top, left + w, top + h));
        g.fill(triangle);
        if (!highStyle) {
            g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
            g.setColor(theme.getNamedColor(Colors.BLACK));
            g.draw(triangle);
        }
    }
}
