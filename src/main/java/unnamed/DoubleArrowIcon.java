/*
 * Paints two identical right-pointing chevron arrows side by side, centred in the area, each
 * filled with a cached subdued foreground colour and then outlined. The arrow length and width
 * come from the smaller side and are shrunk when both arrows would not fit. The fill colour is
 * static, shared by all instances, and refreshed only when the theme state flags change. The
 * vertical flag is read only by setup, which halves the height instead of the width; paintImage
 * draws the same horizontal pair either way.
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
 * Double arrow icon
 */
public class DoubleArrowIcon extends AutosizedIcon {
    private boolean vertical;

    private static Color fillColor;
    private static int cachedThemeId = -1;

    public DoubleArrowIcon(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    public void paintImage(Graphics2D g, int width, int height) {

        int size = Math.min(width, height);
        if (size < 3) {
            return;
        }

        Theme theme = Theme.getInstance();
        boolean dark = theme.isDarkBackground() || theme.isHighContrast();
        int themeId = theme.getStateFlags();
        
        if (themeId != cachedThemeId) {
            fillColor = theme.getNamedColor(Colors.FG_SUBDUED);
            
            cachedThemeId = themeId;
        }
        
        int w = Drawing.getLineWidth(size);
        float off = w/2f;
        
        // Worked case for size 16 with a line width of 1: arrowLen = (16 - 3)/2 = 6 and arrowWidth
        // = 33/7 = 4. Then 6 + 12 - 1 = 17 exceeds 16, so the width becomes (16 - 6 + 1)/3 = 3.
        int arrowLen = (size - (size + 2)/5)/2;
        int arrowWidth = (arrowLen*5 + 3)/7;
        if (arrowLen + 3*arrowWidth - w > size) {
            arrowWidth = (size - arrowLen + w)/3;
        }
        
        // arrowLen + 3*arrowWidth - w is the span of both arrows together, and centring it gives
        // x. y centres the arrows' height of 2*arrowLen.
        int x = (width - (arrowLen + 3*arrowWidth - w))/2;
        int y = (height - 2*arrowLen)/2;
        
        g.setStroke(new BasicStroke(w, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

        for (int i = 0; i < 2; i++) {
            GeneralPath p = new GeneralPath();
            p.moveTo(x+off, y+off);
            p.lineTo(x+arrowWidth-off, y+off);
            p.lineTo(x+arrowWidth+arrowLen-off, y+arrowLen);
            p.lineTo(x+arrowWidth-off, y+arrowLen+arrowLen-off);
            p.lineTo(x+off, y+arrowLen+arrowLen-off);
            // The last point is the notch at mid-height, which sits arrowLen in from the left. The
            // path is closed only after fill, before drawing the outline.
            p.lineTo(x+arrowLen, y+arrowLen);

            g.setColor(fillColor);
            g.fill(p);
            
            if (!dark) {
                g.setColor(theme.getNamedColor(Colors.BLACK));
            }
            
            p.closePath();
            g.draw(p);

            // Shifts the second arrow right by 2*arrowWidth - w, measured from the first arrow's
            // left edge.
            x += 2*arrowWidth - w;
        }
    }

    @Override
    public void setup(int width, int height) {
        if (vertical) {
            super.setup(width, height/2);
        }
        else {
            super.setup(width/2, height);
        }
    }
}
