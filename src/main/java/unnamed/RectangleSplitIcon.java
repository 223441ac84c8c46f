/*
 * Paints a filled square with an outline, then a T inside it made of a crossbar near the top and a
 * centred vertical bar. The T's stroke width grows with the icon and matches the size's parity.
 * The fill and T colours are static, shared by all instances, and refreshed when the theme state
 * flags change. setup asks the superclass for about three quarters of the requested size.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Icon showing a T shape drawn on a square
 */
public class RectangleSplitIcon extends AutosizedIcon {
    private static int cachedThemeId = -1;
    private static Color fillColor;
    private static Color lineColor;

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
            fillColor = theme.getNamedColor(Colors.WHITE);
            lineColor = theme.getNamedColor(Colors.BLACK);
        }
        
        int width2 = Drawing.getLineWidth(size);
        float off = width2/2.0f;
        int x = (width-size)/2;
        int y = (height-size)/2;
        
        /* Rectangle */
        
        Rectangle2D.Float rectangle = new Rectangle2D.Float(x+off, y+off, size-width2, size-width2);
        
        g.setColor(fillColor);
        g.fill(rectangle);
        g.setStroke(new BasicStroke(width2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5f));
        
        if (!theme.isDarkBackground() && !theme.isHighContrast()) {
            g.setColor(theme.getNamedColor(Colors.BLACK));
        }
        
        g.draw(rectangle);
        g.setColor(lineColor);
        
        /* T shape */
        
        width2 = (size + 6 + (size & 1)*6)/12*2 - (size & 1);
        off = width2 / 2.0f;
        
        g.setStroke(new BasicStroke(width2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5f));

        GeneralPath p = new GeneralPath();
        
        // The crossbar sits one T width in from the border, plus half its own stroke, on both the
        // top and the sides.
        p.moveTo(x+width2+off, y+width2+off);
        p.lineTo(x+size-width2-off, y+width2+off);
        // The vertical bar starts at the crossbar's centre line and stops the same margin above
        // the bottom.
        p.moveTo(x+size/2f, y+width2+off);
        p.lineTo(x+size/2f, y+size-width2-off);
        
        g.draw(p);
    }

    @Override
    public void setup(int width, int height) {
        super.setup((width*3 + 2)/4, (height*3 + 2)/4);
    }

}
