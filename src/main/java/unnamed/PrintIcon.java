/*
 * Paints a printer icon in a centred square. It draws a white sheet in the top feed, a rounded
 * gradient body, a white output sheet at the bottom with grey rows, and a green light at the
 * body's right. The feed and body lose their black outlines on dark or high-contrast themes, while
 * the output sheet is always outlined, in the foreground colour there. Sizes under 6 paint
 * nothing.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * A printer: the sheet standing in its feed above the body, the printed sheet below.
 */
public class PrintIcon extends AutosizedIcon {
    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        if (size < 6) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        float d = lw / 2f;
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

        Rectangle2D.Float feed = new Rectangle2D.Float(x + size * 0.25f + d, y + d, size * 0.5f - lw, size * 0.4f);
        Rectangle2D.Float out = new Rectangle2D.Float(x + size * 0.25f + d, y + size * 0.65f, size * 0.5f - lw,
            size * 0.35f - lw);
        RoundRectangle2D.Float body = new RoundRectangle2D.Float(x + d, y + size * 0.3f + d, size - lw,
            size * 0.45f - lw, lw * 3, lw * 3);

        g.setColor(theme.getNamedColor(Colors.ICON_WHITE));
        g.fill(feed);
        if (!highStyle) {
            g.setColor(theme.getNamedColor(Colors.BLACK));
            g.draw(feed);
        }
        // The body is filled after the feed, so it covers the feed's lower part between 0.3 and
        // 0.4 of size, and the output sheet is painted after the body so it sits on top.
        g.setPaint(theme.createPaint(0f, 0f, 0.8f, 0.45f, x, y + size * 0.3f, x, y + size * 0.75f));
        g.fill(body);
        if (!highStyle) {
            g.setColor(theme.getNamedColor(Colors.BLACK));
            g.draw(body);
        }
        g.setColor(theme.getNamedColor(Colors.ICON_WHITE));
        g.fill(out);
        g.setColor(theme.getNamedColor(highStyle ? Colors.FG : Colors.BLACK));
        g.draw(out);
        g.setColor(theme.getNamedColor(Colors.GRAY));
        // Rows start two line widths below the sheet's top and step by two line widths, stopping
        // once a full row no longer fits above the bottom margin; each row is at least one line
        // width wide.
        for (float row = out.y + lw * 2; row + lw <= out.y + out.height - lw; row += lw * 2) {
            g.fill(new Rectangle2D.Float(out.x + lw * 2, row, Math.max(lw, out.width - lw * 4), lw));
        }
        g.setColor(theme.getNamedColor(Colors.GREEN));
        float led = Math.max(lw, size / 10f);
        g.fill(new Rectangle2D.Float(x + size - lw * 2 - led, y + size * 0.4f, led, led));
    }
}
