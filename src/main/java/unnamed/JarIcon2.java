/*
 * Paints an outlined rectangle holding a three-by-three grid of stripes, a top bar and an ellipse,
 * all in a shared line paint. When clipped is set, only the left half is painted this way and
 * Drawing.drawJar paints the right half. Paints and colors live in static fields that every
 * instance shares. They are rebuilt only when the size or the theme's state flags differ from the
 * cached ones.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class JarIcon2 extends AutosizedIcon
{
    private static Paint fillPaint, linePaint;
    private static Color darkColor, lightColor, glossColor;

    /**
     * A value of -1 matches no real size or flags, so the first paint always builds the cache.
     */
    private static int cachedSize = -1;
    private static int cachedTheme = -1;

    private static void updateCache(int size, int theme, Paint fillPaint, Paint linePaint)
    {
        cachedSize = size;
        cachedTheme = theme;

        JarIcon2.fillPaint = fillPaint;
        JarIcon2.linePaint = linePaint;
    }

    public boolean clipped;

    public JarIcon2(boolean clipped)
    {
        this.clipped = clipped;
    }
    
    public void paintImage(Graphics2D g, int width, int height)
    {
        int size = Math.min(width, height);
        if (size < 4) return;
        
        int lw = Drawing.getLineWidth(size);
        float lwHalf = lw/2f;
        
        // Each candidate total height l, from 2/5 to 1/2 of inner, yields gap j and stripe k; any
        // candidate with both at least 1 and the gap at least half the stripe replaces lBest and
        // wBest. Example: inner=14 tries l=6 (j=0, rejected) and l=7 (j=1, k=1), giving lBest=7
        // and wBest=1.
        int i, j, k, l, lBest = -1, wBest = -1, nBest = Integer.MAX_VALUE;
        int inner = size-lw*2;
        
        // search for a stripe height and gap that fit the inner height
        for (l = (inner*2+2)/5; l <= inner/2; l++)
        {
            for (i = 0; i <= (l+7)/15; i++) // 15 = 2*7+1
            {
                j = l/7 - i;
                k = (l-j*4)/3;
                if (j >= 1 && k >= 1 && j >= (k+1)/2)
                {
                    if (l - k*3 - j/4 < nBest)
                        { lBest = j*4+k*3; wBest = k; }
                }
            }
        }
        
        // In that example gap=(7-3)/4=1.
        int gap = (lBest-wBest*3)/4;
        // The stripe width comes from about 4/7 of size less four gaps; the total width l is three
        // stripes, four gaps and two line widths.
        int w = ((size*4+3)/7 - 4*gap + 3)/4;
        l = 3*w + 4*gap + 2*lw;
        
        int x = (width-l)/2, y = (height-size)/2;
        
        Theme theme = Theme.getInstance();
        int t = theme.getStateFlags();
        boolean darkBg = theme.isInherited() || theme.isDarkBackground();
        if (size != cachedSize || t != cachedTheme)
        {
            updateCache(size, t,
                        theme.createPaint(0, 0.77f, 1, 0.7f, x, y, x+l, size),
                        theme.createPaint(0, 0, 1, 0.6f, x, y, x+l, size));
            darkColor = theme.deriveColor(0.626f, 0.546f, 0.42f, 1, 0.7f);
            lightColor = theme.getNamedColor(Colors.WHITE);
            glossColor = theme.deriveColor(0.13f, 0.9f, 1, 0.7f);
        }
        
        Shape oldClip = g.getClip();
        
        // Limits this pass to the left half when the right half is drawn by drawJar.
        if (clipped) g.clipRect(0, 0, x+l/2, height);
        
        // Inset by half the line width so the stroke stays inside the x..x+l area.
        Rectangle2D.Float R = new Rectangle2D.Float(x+lwHalf, y+lwHalf, l-lw, size-lw);
        
        g.setPaint(JarIcon2.fillPaint);
        g.fill(R);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        // On dark or inherited themes the stroke keeps the fill paint.
        if (!darkBg) g.setColor(theme.getNamedColor(Colors.BLACK));
        g.draw(R);
        
        g.setPaint(JarIcon2.linePaint);
        // Rows stack upward from the inner bottom: row i sits (gap+wBest)*(i+1) above it.
        for (i = 0; i < 3; i++)
        {
            for (j = 0; j < 3; j++)
                g.fillRect(x+lw+gap+j*(w+gap), y+size-lw-(gap+wBest)*(i+1), w, wBest);
        }
        
        // The ellipse is j wide (w plus the even part of w) and k=(j+1)/2 high; the top bar takes
        // the remaining height so the ellipse centers in the gap between bar and stripes.
        j = w+w/2*2;
        k = (j+1)/2;
        int top = size-2*lw - lBest - gap*2 - k;
        g.fillRect(x+lw+gap, y+lw+gap, l-2*lw-gap*2, top);
        g.fill(new Ellipse2D.Float(x+l/2f-j/2f, y+lw+gap+top+gap+(size-2*lw-lBest-gap*2-top)/2f -
                                                    k/2f, j, k));
        
        g.setClip(oldClip);
        
        if (!clipped) return;
        // Painted by drawJar only to the right of the middle column.
        g.clipRect(x+l/2+1, 0, width, height);
        Drawing.drawJar(g, 0, 0, width, height, size, JarIcon2.darkColor, JarIcon2.lightColor, JarIcon2.glossColor, 0.5f, darkBg);
        g.setClip(oldClip);
    }
}
