/*
 * Paints scissors in the largest centered square. Two gray blades run from the inner side of each
 * bottom ring to the opposite side of the top, so they cross. Two red ring outlines sit at the
 * bottom, and a foreground-colored pivot dot sits near the middle. The colors come from the
 * current Theme.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Scissors: two crossing blades above two finger rings.
 */
public class CutIcon extends AutosizedIcon {
    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        // Below 4 pixels nothing is drawn.
        if (size < 4) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        int lw = Drawing.getLineWidth(size);
        float ring = size * 0.3f;
        // The rings are 30% of the size across and end half a line width above the bottom edge.
        float ringY = y + size - ring - lw / 2f;
        float leftX = x + size * 0.12f;
        float rightX = x + size - size * 0.12f - ring;

        g.setStroke(new BasicStroke(Math.max(lw, size / 10f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setColor(theme.getNamedColor(Colors.GRAY));
        // The left blade runs from the left ring to 72% across the top, and the right blade from
        // the right ring to 28% across, so they cross above the rings.
        g.draw(new Line2D.Float(leftX + ring * 0.8f, ringY + ring * 0.1f, x + size * 0.72f, y + lw));
        g.draw(new Line2D.Float(rightX + ring * 0.2f, ringY + ring * 0.1f, x + size * 0.28f, y + lw));

        g.setStroke(new BasicStroke(Math.max(lw, size / 12f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setColor(theme.getNamedColor(Colors.RED));
        g.draw(new Ellipse2D.Float(leftX, ringY, ring, ring));
        g.draw(new Ellipse2D.Float(rightX, ringY, ring, ring));
        g.setColor(theme.getNamedColor(Colors.FG));
        float pin = Math.max(lw, size / 10f);
        // The pivot dot is centered horizontally, just above half height (48%).
        g.fill(new Ellipse2D.Float(x + (size - pin) / 2f, y + size * 0.48f - pin / 2f, pin, pin));
    }
}
