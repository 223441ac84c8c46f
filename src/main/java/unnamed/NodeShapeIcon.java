/*
 * Paints a centered node box in a theme gradient, with an outline and a title bar line, rounded or
 * square by the round flag; on dark or high-contrast themes the outline uses the foreground color
 * instead of black.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * A diagram node with a title bar: rounded or square cornered.
 */
public class NodeShapeIcon extends AutosizedIcon {
    private boolean round;

    public NodeShapeIcon(boolean round) {
        this.round = round;
    }

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        if (size < 4) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        // Insetting by half a line width keeps the stroke inside the icon, since a stroke is
        // centered on the shape's edge.
        float d = lw / 2f;
        // The box takes the middle two thirds of the height: size 24 gives top y+4 and height 16.
        float top = y + size / 6f;
        float h = size - size / 3f;
        Shape node = round
            ? new RoundRectangle2D.Float(x + d, top + d, size - lw, h - lw, size / 2.5f, size / 2.5f)
            : new Rectangle2D.Float(x + d, top + d, size - lw, h - lw);
        g.setPaint(theme.createPaint(0.158f, 0.3f, 0.95f, 0.75f, x + size / 5f, top, x + size - size / 5f, top + h));
        g.fill(node);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        g.setColor(theme.getNamedColor(highStyle ? Colors.FG : Colors.BLACK));
        g.draw(node);
        // The title bar line sits a third of the way down the box's inner height.
        float bar = top + d + (h - lw) / 3f;
        // Rounded boxes shorten the title line by size/8 at each end, e.g. 3 pixels at size 24.
        float inset = round ? size / 8f : 0;
        g.draw(new Line2D.Float(x + d + inset, bar, x + size - d - inset, bar));
    }
}
