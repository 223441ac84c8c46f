/*
 * Paints a twelve-vertex arrow polygon scaled to the icon, filled with the theme-derived red when
 * highlighted and gray otherwise. paintImage paints nothing unless the icon reports a positive
 * width and height. It then hands off to paintArrow, which writes the vertex coordinates into two
 * static arrays, builds a path from them, fills it and, on a light theme that is not inherited,
 * strokes its outline. The coordinate arrays are shared by every instance, so two paints running
 * at once would overwrite each other's vertices.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import solsavo.Colors;
import solsavo.ScalableIcon;

public class ArrowIcon extends ScalableIcon
{
    /**
     * Scratch vertex arrays reused on each paint: entry i of both arrays is the i-th point of the
     * path, and path order differs from index order in the assignments below.
     */
    private static float xPoints[] = new float[12];
    private static float yPoints[] = new float[12];
    private boolean highlighted;
    
    public ArrowIcon(boolean highlighted)
    {
        super(0, 0);
        this.highlighted = highlighted;
    }

    public void paintImage(Graphics2D g, int width, int height)
    {
        // if the size is too small then don't paint anything.
        if (getIconWidth() <= 0 || getIconHeight() <= 0) return;
        paintArrow(g, 0, 0, width, height);
    }
    
    private void paintArrow(Graphics2D g, int x, int y, int width, int height)
    {
        // e is the smaller side rounded down to even, reduced by 2 once it is at least 10
        // ((e+5)/15 becomes 1), and kept at least 1. Example: 16x16 gives e=16, then 14, so
        // w1=(14+4)/6=3 and w2=14/2-3=4.
        int e = Math.min(width, height)/2*2;
        e -= Math.min(1, (e+5)/15)*2;
        if (e < 1) e = 1;
        int w1 = (e+4)/6, w2 = (e/2 - w1);
        // tx and ty are the space left around a figure 2*w1+2*w2 wide, and half of each centers
        // it; with 16 and w1=3, w2=4 that is tx=2, so xPoints[1]=x+1.5.
        int tx = width  -  w1*2 - w2*2;
        int ty = height -  w1*2 - w2*2;
        xPoints[1] = x + tx/2 + 0.5f;
        xPoints[11] = xPoints[1];
        xPoints[0] = xPoints[1] + w2;
        xPoints[2] = xPoints[1] + w1;
        xPoints[10] = xPoints[2];
        xPoints[3] = xPoints[1] + w1 + w2;
        xPoints[9] = xPoints[3];
        xPoints[4] = xPoints[3] + w2;
        xPoints[8] = xPoints[4];
        xPoints[5] = xPoints[4] + w1;
        xPoints[7] = xPoints[5];
        xPoints[6] = xPoints[3] + w1;
        yPoints[2] = x + height - ty/2 - 0.5f;
        yPoints[4] = yPoints[2];
        // The other y values step upward from that base by w1 and w2, mirroring the x steps.
        yPoints[1] = yPoints[2] - w1;
        yPoints[5] = yPoints[1];
        yPoints[3] = yPoints[2] - w2;
        yPoints[0] = yPoints[3] - w1;
        yPoints[6] = yPoints[0];
        yPoints[9] = yPoints[0] - w1;
        yPoints[11] = yPoints[0] - w2;
        yPoints[7] = yPoints[11];
        yPoints[10] = yPoints[11] - w1;
        yPoints[8] = yPoints[10];
        
        GeneralPath path = new GeneralPath();
        path.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < 12; i++) path.lineTo(xPoints[i], yPoints[i]);
        Theme theme = Theme.getInstance();
        if (highlighted) g.setColor(theme.deriveColor(Color.RED));
        else g.setColor(theme.deriveColor(Color.GRAY));
        g.fill(path);
        // fill closes the shape implicitly, but the explicit segment back to the first vertex
        // makes draw stroke the closing edge too.
        path.lineTo(xPoints[0], yPoints[0]);
        if (!theme.isInherited() && !theme.isDarkBackground())
        {
            g.setColor(theme.getNamedColor(Colors.FG));
            g.draw(path);
        }
    }
}
