/*
 * Paints a centered square arrow in a theme gradient, pointing left when back is set and right
 * otherwise, in a stronger style on dark or high-contrast themes.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Paint;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * A horizontal arrow: pointing left for back, right for forward.
 */
public class NavigationIcon extends AutosizedIcon {
    private boolean back;

    public NavigationIcon(boolean back) {
        this.back = back;
    }

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        // Under 3 pixels there is no room for an arrow, so nothing is drawn.
        if (size < 3) return;
        int x = (width - size) / 2, y = (height - size) / 2;

        Theme theme = Theme.getInstance();
        boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
        // The gradient runs corner to corner, inset by a fifth of the size: at size 20 from (x+4,
        // y+4) to (x+16, y+16).
        Paint paint = theme.createPaint(0.333f, 0.5f, 1f, 0.6f, x + size / 5f, y + size / 5f,
            x + size - size / 5f, y + size - size / 5f);
        Drawing.drawArrow(g, x, y, size, size, paint, false, back, 0.8f, 0.8f, highStyle);
    }
}
