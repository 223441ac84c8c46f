/*
 * Paints a small value cell at the top right of a centred square, with a dot at its centre and
 * three motion bars trailing below and to the left. Nothing is drawn below 6 pixels. Outlines
 * follow the theme, with foreground colour on dark or high-contrast themes and black otherwise.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * A primitive value's small cell being dragged: the cell at the top right, motion lines behind
 * it.
 */
public class DragPrimitiveIcon extends AutosizedIcon {
    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        if (size < 6) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        float d = lw / 2f;
        float cell = size * 0.55f;
        // The cell is 0.55 of the size and is placed flush with the right edge, inset by half a
        // line width so that its stroke stays inside.
        Rectangle2D.Float box = new Rectangle2D.Float(x + size - cell + d, y + d, cell - lw, cell - lw);
        g.setColor(theme.getNamedColor(Colors.VIEWER_VALUE_BG));
        g.fill(box);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        g.setColor(theme.getNamedColor(highStyle ? Colors.FG : Colors.BLACK));
        g.draw(box);
        // The dot is a quarter of the cell but never thinner than a line.
        float dot = Math.max(lw, cell / 4f);
        g.setColor(theme.getNamedColor(Colors.FG));
        g.fill(new Rectangle2D.Float((float) box.getCenterX() - dot / 2f, (float) box.getCenterY() - dot / 2f, dot,
            dot));

        g.setColor(theme.getNamedColor(Colors.FG_SUBDUED));
        // The bar thickness is about a tenth of the size and at least one line width.
        int trail = Math.max(lw, (size + 4) / 10);
        for (int i = 0; i < 3; i++) {
            // Each bar starts trail further right and 2·trail lower than the one before it, and is
            // trail shorter, but it is never narrower than one line width.
            float off = (i + 1) * trail * 2f;
            float lineLen = size - cell - off / 2f;
            g.fill(new Rectangle2D.Float(x + off / 2f, y + cell + off - trail, Math.max(lw, lineLen), trail));
        }
    }
}
