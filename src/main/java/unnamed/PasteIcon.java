/*
 * Paints a clipboard icon centred in a square within the given area. It draws a gradient board
 * with a rounded black outline, a grey clip across its top edge, and a lined page over its lower
 * right. Sizes under 6 pixels paint nothing, and on dark or high-contrast themes the board outline
 * is left out.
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
 * A clipboard with a lined page on it.
 */
public class PasteIcon extends AutosizedIcon {
    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        if (size < 6) return;
        // The square takes the smaller side and is centred on the other: at 20 by 16, size is 16,
        // x is 2 and y is 0.
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        float d = lw / 2f;
        float boardW = size * 0.7f;
        RoundRectangle2D.Float board = new RoundRectangle2D.Float(x + d, y + size / 10f + d, boardW - lw,
            size - size / 10f - lw, lw * 2, lw * 2);
        g.setPaint(theme.createPaint(0.08f, 0.6f, 0.8f, 0.55f, x, y, x + boardW, y + size));
        g.fill(board);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        if (!highStyle) {
            g.setColor(theme.getNamedColor(Colors.BLACK));
            g.draw(board);
        }
        Rectangle2D.Float clip = new Rectangle2D.Float(x + boardW / 4f, y + d, boardW / 2f, size / 6f);
        g.setColor(theme.getNamedColor(Colors.GRAY));
        g.fill(clip);

        // The page height is size times 0.7 rounded to nearest, so size 16 gives (112 + 5) / 10 =
        // 11; placing it at size minus its width and height puts it against the right and bottom
        // edges.
        int page = (size * 7 + 5) / 10;
        Drawing.drawLinedPage(g, x + size - Drawing.getPageWidth(page), y + size - page, page, size,
            theme.getNamedColor(Colors.ICON_WHITE), false, theme.getNamedColor(Colors.GRAY), 1, highStyle);
    }
}
