/*
 * Paints a page icon in the largest centered square. It shows gray text lines, some of them
 * indented, and two blue vertical brackets down the left of the text area. When remove is set, a
 * red cross covers the lower-right corner. The colors come from the current Theme, and a dark
 * background or high contrast switches the page and cross to their high style.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * A page of code with the structure diagram's brackets down its left side; crossed out for
 * removing the diagram.
 */
public class CsdIcon extends AutosizedIcon {
    private boolean remove;

    public CsdIcon(boolean remove) {
        this.remove = remove;
    }

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        // Below 6 pixels nothing is drawn.
        if (size < 6) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        int lw = Drawing.getLineWidth(size);
        Rectangle[] areas = Drawing.drawPage(g, x, y, size, size, theme.getNamedColor(Colors.ICON_WHITE), true, 1,
            highStyle);
        Rectangle text = areas[0];

        // The indent is a quarter of the text width, but never less than two line widths.
        int indent = Math.max(lw * 2, text.width / 4);
        g.setColor(theme.getNamedColor(Colors.GRAY));
        for (int row = text.y, n = 0; row + lw <= text.y + text.height; row += 2 * lw, n++) {
            // Rows come every two line widths, and the pattern repeats every four rows. Rows n =
            // 0..7 come out as full, indented, indented, full, full, indented, indented, full.
            int start = (n % 4 == 0 || n % 4 == 3) ? 0 : indent;
            g.fillRect(text.x + start + lw, row, Math.max(lw, text.width - start - lw), lw);
        }
        GeneralPath brackets = new GeneralPath();
        brackets.moveTo(text.x + lw / 2f, text.y);
        brackets.lineTo(text.x + lw / 2f, text.y + text.height);
        brackets.moveTo(text.x + indent - lw / 2f, text.y + 2 * lw);
        // The max keeps the inner bracket from running upward when the text area is shorter than
        // four line widths.
        brackets.lineTo(text.x + indent - lw / 2f, text.y + Math.max(2 * lw, text.height - 2 * lw));
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        g.setColor(theme.getNamedColor(Colors.BLUE));
        g.draw(brackets);

        if (remove) {
            // The cross spans half the icon, rounded up: size 15 gives 8.
            int cross = (size + 1) / 2;
            Drawing.drawCross(g, x + size - cross, y + size - cross, cross, size, theme.getNamedColor(Colors.RED), 1f,
                highStyle);
        }
    }
}
