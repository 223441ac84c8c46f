/*
 * Paints a right-angled triangle in the lower-left half of a square centred in the area, filled
 * with a theme shade and outlined with a square-capped stroke. The fill colour is held in static
 * fields shared by every instance and is recomputed only when the theme's state flags differ from
 * those seen on the last paint. setup asks the superclass for about three quarters of the
 * requested width and height.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Corner mark icon
 */
public class CornerMarkIcon extends AutosizedIcon {
    /**
     * -1 makes the first paint compute fillColor, since the theme's state flags are compared
     * against it.
     */
    private static int cachedThemeId = -1;
    private static Color fillColor;

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);

        if (size < 4) {
            return;
        }

        Theme theme = Theme.getInstance();
        int themeId = theme.getStateFlags();
        
        if (themeId != cachedThemeId) {
            cachedThemeId = themeId;
            
            fillColor = theme.deriveShadeColor(ColorKeys.colorOf(ThemeColor.NOT_APPLICABLE));
        }
        
        int x0 = (width - size)/2;
        int y0 = (height - size)/2;
        
        int lineWidth = Drawing.getLineWidth(size);
        
        // Half the stroke width is inset on every vertex so the stroke stays inside the square; a
        // line width of 2 gives an inset of 1.
        float off = lineWidth / 2.0f;
        
        GeneralPath p = new GeneralPath();
        
        p.moveTo(x0+off, y0+off);
        p.lineTo(x0+off, y0+size-off);
        p.lineTo(x0+size-off, y0+size-off);
        
        g.setColor(fillColor);
        g.fill(p);
        g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        
        // In dark or high-contrast themes the colour is not changed, so the outline is drawn in
        // fillColor and merges with the fill.
        if (!theme.isDarkBackground() && !theme.isHighContrast()) {
            g.setColor(theme.getNamedColor(Colors.BLACK));
        }
        
        // Filling already treats the path as closed, but the path must be closed before drawing so
        // the outline includes the diagonal edge.
        p.closePath();
        g.draw(p);
    }

    @Override
    public void setup(int width, int height) {
        // Scales to three quarters, rounded to nearest: 16 gives (48+2)/4 = 12 and 15 gives 47/4 =
        // 11.
        super.setup((width*3 + 2)/4, (height*3 + 2)/4);
    }
}
