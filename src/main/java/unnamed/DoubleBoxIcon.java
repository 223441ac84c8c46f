/*
 * Paints a square icon centred in the given area, drawn only when the area is at least 4 pixels on
 * its shorter side. A back box at the top left is filled with the value background. A front box at
 * the bottom right, overlapping it, is filled with a gradient paint from the theme. The outlines
 * are subdued and foreground colours on dark or high-contrast themes, and black otherwise.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Two overlapping boxes: a new instance drawn in front of the one it is made from.
 */
public class DoubleBoxIcon extends AutosizedIcon {
    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        if (size < 4) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        float d = lw / 2f;
        float box = size * 0.65f;
        // With size 20 each box is 13 wide and the front box starts 7 further right and down, so
        // the two overlap by 6.
        float shift = size - box;
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

        // Each box is inset by half a line width and shrunk by a full one, so the stroke, which is
        // centred on the edge, stays inside the box's extent.
        Rectangle2D.Float back = new Rectangle2D.Float(x + d, y + d, box - lw, box - lw);
        g.setColor(theme.getNamedColor(Colors.VIEWER_VALUE_BG));
        g.fill(back);
        g.setColor(theme.getNamedColor(highStyle ? Colors.FG_SUBDUED : Colors.BLACK));
        g.draw(back);

        Rectangle2D.Float front = new Rectangle2D.Float(x + shift + d, y + shift + d, box - lw, box - lw);
        g.setPaint(theme.createPaint(0.555f, 0.4f, 1f, 0.7f, front.x, front.y, front.x + box, front.y + box));
        g.fill(front);
        g.setColor(theme.getNamedColor(highStyle ? Colors.FG : Colors.BLACK));
        g.draw(front);
    }
}
