/*
 * Paints a page icon chosen by PageStyle. The two line-number styles draw a numbered page, HIDDEN
 * draws a lined page that can carry an accent colour, and EXTRACT draws a lined page with an
 * arrow; any other style paints nothing. Two paints and two colours are static, shared across
 * instances, and rebuilt together only when the size or the theme state flags differ from the last
 * paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Page icons with line number and arrow styles
 *
 * @see PageStyle
 */
public class PageIcon extends AutosizedIcon {
    private static Paint fillPaint;
    private static Paint arrowPaint;
    private static Color accentColor;
    private static Color lineColor;
    
    private static int cachedSize = -1;
    private static int cachedThemeId = -1;

    private PageStyle style;
    /**
     * Left false by the one-argument constructor; only the HIDDEN style reads it.
     */
    private boolean highlighted;

    public PageIcon(PageStyle style) {
        this.style = style;
    }

    public PageIcon(PageStyle style, boolean highlighted) {
        this.style = style;
        this.highlighted = highlighted;
    }

    private static void updateCache(int size, int theme, Paint fillPaint, Paint arrowPaint) {
        PageIcon.cachedSize = size;
        PageIcon.cachedThemeId = theme;
        PageIcon.fillPaint = fillPaint;
        PageIcon.arrowPaint = arrowPaint;
    }

    @Override
    public void paintImage(Graphics2D g, int width, int height) {
        int size = Math.min(width, height);

        if (size < 3) {
            return;
        }
        
        int x0 = (width - size)/2;
        int y0 = (height - size)/2;
        
        Theme theme = Theme.getInstance();
        int themeId = theme.getStateFlags(); 
        
        if (size != cachedSize || themeId != cachedThemeId) {
            // These must match the arrow placement in the EXTRACT branch so the arrow gradient
            // covers the arrow. For size 16, yArrow = 4 and shaftLen = 8, and the gradient runs
            // inset by 1.6 at each end.
            int yArrow = (size + 2)/4;
            int shaftLen = (size + 1)/2;

            updateCache(
                size, themeId,
                theme.createPaint(0, 0, 1, theme.getBaseLightness(),
                    size/5f, size/5f, size - size/5f, size - size/5f
                ),
                theme.createPaint(0.522f, 0.4f, 1, 0.7f, 
                    x0 + size/10f, y0 + yArrow + size/10f,
                    x0 + shaftLen - size/10f,
                    y0 + yArrow + shaftLen - size/10f
                )
            );

            // Refreshed under the same size and theme check as the paints, although neither colour
            // depends on size.
            accentColor = theme.deriveColor(0, 0.4f, 1, 0.7f);
            lineColor = theme.getNamedColor(Colors.FG);
        }
        
        if (style == PageStyle.LINE_NUMBERS || style == PageStyle.LINE_NUMBERS_OFF) {
            Drawing.drawNumberedPage(g, x0, y0, size, size, fillPaint, false, theme.getNamedColor(Colors.BLUE),
                0, theme.isDarkBackground() || theme.isHighContrast(), style == PageStyle.LINE_NUMBERS_OFF
            );
        }
        else if (style == PageStyle.HIDDEN) {
            // When not highlighted, null is passed as the accent colour.
            Drawing.drawHiddenLinedPage(
                g, x0, y0, size, size, fillPaint, highlighted ? accentColor : null, lineColor,
                false, theme.getNamedColor(Colors.GRAY), 0, theme.isDarkBackground() || theme.isHighContrast()
            );
        }
        else if (style == PageStyle.EXTRACT) {
            Drawing.drawLinedPage(
                g, x0, y0, size, size, fillPaint, false, theme.getNamedColor(Colors.GRAY),
                0, theme.isDarkBackground() || theme.isHighContrast()
            );

            // Uses the same (size+2)/4 offset and (size+1)/2 length as the cached arrowPaint box,
            // so the two stay aligned.
            Drawing.drawArrow(g, x0, y0 + (size + 2)/4, (size + 1)/2, size,
                arrowPaint, false, true, 1.2f, 0.7f, theme.isDarkBackground() || theme.isHighContrast()
            );
        }
    }
}
