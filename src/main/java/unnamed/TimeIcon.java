/*
 * Paints a clock centred in the largest square the given size holds. It draws a gradient-filled
 * face, then a black outline except on dark or high-contrast themes, then hands in the foreground
 * colour. The on flag, chosen at construction, picks which gradient the face gets.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * A clock face; coloured when the timed action is on, grey when it is off.
 */
public class TimeIcon extends AutosizedIcon {
    private boolean on;

    public TimeIcon(boolean on) {
        this.on = on;
    }

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        // Below four pixels there is no room for a face and hands, so nothing is painted.
        if (size < 4) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        float d = lw / 2f;
        // The face is inset by half the line width so the stroked outline stays inside the square;
        // size 16 with line width 2 gives a 14-pixel circle starting 1 pixel in.
        Ellipse2D.Float face = new Ellipse2D.Float(x + d, y + d, size - lw, size - lw);
        g.setPaint(on
            ? theme.createPaint(0.555f, 0.4f, 1f, 0.7f, x + size / 5f, y + size / 5f, x + size - size / 5f,
                y + size - size / 5f)
            : theme.createPaint(0f, 0f, 1f, 0.7f, x + size / 5f, y + size / 5f, x + size - size / 5f,
                y + size - size / 5f));
        g.fill(face);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        if (!highStyle) {
            g.setColor(theme.getNamedColor(Colors.BLACK));
            g.draw(face);
        }

        float cx = x + size / 2f, cy = y + size / 2f;
        GeneralPath hands = new GeneralPath();
        // The hands run from a fifth of the way down to the centre, then right to 72% of the
        // square.
        hands.moveTo(cx, y + size * 0.2f);
        hands.lineTo(cx, cy);
        hands.lineTo(x + size * 0.72f, cy);
        g.setStroke(new BasicStroke(Drawing.getDoubleLineWidth(size) * 0.75f, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND));
        g.setColor(theme.getNamedColor(Colors.FG));
        g.draw(hands);
    }
}
