/*
 * Paints one of two pictures with theme colours that are static, shared by all instances, and
 * refreshed when the theme state flags change. With filled set, it draws a large box holding a
 * smaller box inset by a quarter of the size. Otherwise it draws two boxes of equal size stacked
 * at the top and bottom, joined by a vertical arrow drawn between them. Below a size of 16 nothing
 * is painted.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Icon showing either two stacked boxes joined by an arrow, or a box inside a box
 */
public class StackedBoxIcon extends AutosizedIcon {
    private boolean filled;
    
    private static int cachedThemeId = -1;
    private static Color topColor;
    private static Color bottomColor;
    private static Color outlineColor;
    private static Color strokeColor;

    public StackedBoxIcon(boolean filled) {
        this.filled = filled;
    }

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);

        if (size < 16) {
            return;
        }

        Theme theme = Theme.getInstance();
        boolean dark = theme.isDarkBackground() || theme.isHighContrast();
        int themeId = theme.getStateFlags();
        
        if (themeId != cachedThemeId) {
            topColor = theme.getPaletteColor(0);
            bottomColor = theme.getNamedColor(Colors.VIEWER_VALUE_BG);
            outlineColor = theme.getNamedColor(Colors.BLACK);
            strokeColor = theme.getNamedColor(Colors.FG);
            
            cachedThemeId = themeId;
        }
        
        float width2 = Drawing.getLineWidth(size);
        float off = width2/2f;
        int x = (width - size)/2;
        int y = (height - size)/2;
        
        Rectangle2D.Float rect;

        g.setStroke(new BasicStroke(width2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

        if (filled) {
            rect = new Rectangle2D.Float(x+off, y+off, size-width2, size-width2);
            g.setColor(bottomColor);
            g.fill(rect);
            
            if (!dark) {
                g.setColor(strokeColor);
            }
            
            g.draw(rect);

            // Size 16 gives dx = 4, so the inner box is 8 wide and starts 4 in from each side.
            int dx = (size + 2)/4;
            int size2 = size - 2*dx;
            rect = new Rectangle2D.Float(x+dx+off, y+dx+off, size2-width2, size2-width2);
            g.setColor(topColor);
            g.fill(rect);
            // The inner box always gets the black outline, while the outer box keeps its fill
            // colour as outline in dark or high-contrast themes.
            g.setColor(outlineColor);
            g.draw(rect);
        }
        else {
            // Each box is two fifths of the height. w comes out as about 0.6 of the size and is
            // adjusted so that w - width3 is even, letting the arrow centre exactly. For size 20
            // with width3 = 2, w = 2*(6-1) + 2 = 12.
            int size2 = size*2/5;
            int width3 = Drawing.getDoubleLineWidth(size);
            int w = (size*3 + 5)/10;
            w = 2*(w - width3/2) + width3;
            x = (width - w)/2;
            
            rect = new Rectangle2D.Float(x+off, y+off, w-width2, size2-width2);
            g.setColor(topColor);
            g.fill(rect);
            
            if (!dark) {
                g.setColor(strokeColor);
            }
            
            g.draw(rect);
            

            // The same rectangle is moved to the bottom, so both boxes share width, height and x.
            rect.y = y + size - size2 + off;

            g.setColor(bottomColor);
            g.fill(rect);
            
            if (!dark) {
                g.setColor(strokeColor);
            }
            
            g.draw(rect);

            g.setColor(strokeColor);
            // The arrow is centred on the boxes' width and runs between the top edge of the bottom
            // box and the bottom edge of the top box.
            Drawing.drawVertArrow(g, rect.x + rect.width/2f, y+size-size2, y+size2, width3);
        }
    }

}
