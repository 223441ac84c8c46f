/*
 * Paints rows, each a square bullet followed by a bar, indented by the LEVELS pattern; outer
 * bullets are blue, inner ones green, and bars use the foreground color.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * A nested list: items with bullets, the inner ones indented under the outer ones.
 */
public class NestedListIcon extends AutosizedIcon {
    private static final int[] LEVELS = {0, 1, 1, 0, 1};

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        if (size < 6) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        int lw = Drawing.getLineWidth(size);
        // Rows fit size divided by three line widths, clamped to 2 through 5: size 16 gives 5 rows
        // with lw 1 and 2 rows with lw 2.
        int rows = Math.max(2, Math.min(LEVELS.length, size / (lw * 3)));
        float pitch = size / (float) rows;
        // A bullet is at least two line widths or half a row pitch, whichever is more: 5 rows in
        // 16 pixels give pitch 3.2, bullet max(2, 1.6) = 2 and indent 3 with lw 1.
        float bullet = Math.max(lw * 2, pitch * 0.5f);
        float indent = bullet * 1.5f;
        for (int i = 0; i < rows; i++) {
            float left = x + LEVELS[i] * indent;
            float top = y + i * pitch + (pitch - bullet) / 2f;
            g.setColor(theme.getNamedColor(LEVELS[i] == 0 ? Colors.BLUE : Colors.GREEN));
            g.fill(new Rectangle2D.Float(left, top, bullet, bullet));
            g.setColor(theme.getNamedColor(Colors.FG));
            float lineLeft = left + bullet + lw;
            // The bar starts one line width after the bullet and runs to the icon's right edge,
            // but is never shorter than lw.
            g.fill(new Rectangle2D.Float(lineLeft, top + (bullet - lw) / 2f, Math.max(lw, x + size - lineLeft), lw));
        }
    }
}
