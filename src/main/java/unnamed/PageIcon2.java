/*
 * Paints a filled, outlined page with an eight-vertex shape along its top edge, plus a smaller
 * lined page drawn in the lower-right corner by Drawing.drawLinedPage. The page color, the shape's
 * gradient and the line paint are static and shared by all instances. All three are rebuilt
 * together when the size or the theme's state flags change.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class PageIcon2 extends AutosizedIcon
{
    private static Color pageColor;
    private static Paint linePaint, fillPaint;
    
    private static int cachedSize = -1;
    private static int cachedTheme = -1;

    private static void setFillPaint(Paint fillPaint)
    {
        PageIcon2.fillPaint = fillPaint;
    }

    private static void updateCache(int size, int theme, Paint linePaint)
    {
        cachedSize = size;
        cachedTheme = theme;

        PageIcon2.linePaint = linePaint;
    }

    public void paintImage(Graphics2D g, int width, int height)
    {
        int size = Math.min(width, height);
        if (size < 4) return;
        
        Theme theme = Theme.getInstance();
        int t = theme.getStateFlags();
        boolean darkBg = theme.isInherited() || theme.isDarkBackground();
        // Decided once, before any cached field changes, because updateCache runs last and
        // rewrites cachedSize; testing later would skip refreshing pageColor and fillPaint.
        boolean update = (size != cachedSize || t != cachedTheme);
        if (update) pageColor = theme.deriveColor(0.109f, 1, 0.59f, 0.5f);
        // dw is a margin of at least 2, about size/9; size 16 gives dw=20/9=2 and h=12.
        int dw = Math.max(2, (size+4)/9), h = size - dw*2;
        
        int w = Drawing.getPageWidth(h);
        
        int x = (width-size)/2, y = (height-size)/2;
        
        int lw = Drawing.getLineWidth(size);
        float lwH = lw/2f;
        
        g.setColor(PageIcon2.pageColor);
        
        int xx = x+(size-w)/2;
        // Inset by half the line width so the stroke lands inside the page area.
        Rectangle2D.Float R = new Rectangle2D.Float(xx+lwH, dw+lwH, w-lw, h-lw);
        
        g.fill(R);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5f));
        if (!darkBg) g.setColor(theme.getNamedColor(Colors.BLACK));
        g.draw(R);
        
        // w2 is about 3/4 of w rounded to even, plus w's parity, so w-w2 is even and dx is whole:
        // w=10 gives w2=6, dx=2; w=9 gives w2=7, dx=1.
        int w2 = (w*3+1)/8*2 + (w&1);
        int dx = (w-w2)/2;
        
        float[] xs = new float[8];
        float[] ys = new float[8];
        
        // The path starts dw below the page top, rises to it, steps up by dw for the middle span
        // between xs[2] and xs[4], then comes back down and returns to ys[0].
        xs[0] = R.x + dx;    ys[0] = R.y + dw;
        xs[1] = xs[0];       ys[1] = R.y;
        xs[2] = xs[1] + dw;  ys[2] = ys[1];
        xs[3] = xs[2];       ys[3] = ys[2] - dw;
        xs[4] = xs[0] + w2 - lw - dw;   ys[4] = ys[3];
        xs[5] = xs[4];       ys[5] = ys[2];
        xs[6] = xs[0] + w2 - lw;        ys[6] = ys[2];
        xs[7] = xs[6];       ys[7] = ys[0];
        
        GeneralPath P = new GeneralPath();
        P.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) P.lineTo(xs[i], ys[i]);
        
        // The gradient runs from the raised middle span's left end to the shape's lower-right.
        if (update) setFillPaint(theme.createPaint(0, 0, 1, 0.75f, xs[3], ys[3], xs[4], ys[7]));
        g.setPaint(PageIcon2.fillPaint);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.fill(P);
        // Closing adds the bottom edge from the last vertex back to the first, so the outline is
        // complete.
        P.closePath();
        if (!darkBg) g.setColor(theme.getNamedColor(Colors.BLACK));
        g.draw(P);
        
        // ww is about 5/6 of h; the lined page is anchored to the icon's bottom-right corner.
        int ww = (h*5+3)/6;
        if (update)
        {
            float dd = ww/5f;
            // The line gradient is inset by ww/5 on each side of that square.
            updateCache(size, t, theme.createPaint(0, 0, 1, theme.getBaseLightness(), x+size-ww+dd, y+size-ww+dd, x+size-dd, y+size-dd));
        }
        Drawing.drawLinedPage(g, x+size-ww, y+size-ww, ww, size, PageIcon2.linePaint, false, Color.GRAY, 1, darkBg);
    }
}
