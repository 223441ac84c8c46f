/*
 * Paints a square filled with a theme-derived color, repaints its top band white, and strokes both
 * rectangles. The fill color is cached statically until the theme's state flags change.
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
 * Square icon with a white top band over a colored body.
 */
public class SplitBoxIcon extends AutosizedIcon
{
  private static int cachedThemeId = -1;
  private static Color fillColor;

  @Override
  public void paintImage (Graphics2D g, int w, int h)
  {
    int size = Math.min (w, h);
    if (size < 4) return;
    Theme theme = Theme.getInstance ();
    int themeId = theme.getStateFlags ();
    boolean isInherited = theme.isInherited () || theme.isDarkBackground ();
    if (themeId != cachedThemeId)
    {
      cachedThemeId = themeId;
      fillColor = theme.deriveColor (0.333f, 0.7f, 1f, 0.7f);
    }
    
    int x0 = (w - size) / 2;
    int y0 = (h - size) / 2;
    // The band is two fifths of size, rounded: size 16 gives 34 / 5 = 6.
    int topHeight = (size * 2 + 2) / 5;
    int lineWidth = Drawing.getLineWidth (size);
    float d = (float) lineWidth / 2;

    g.setColor (fillColor);
    Rectangle2D.Float rect = new Rectangle2D.Float (x0 + d, y0 + d, size - lineWidth, size - lineWidth);
    g.fill (rect);
    g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE,
                                  BasicStroke.JOIN_MITER, 1.5f));
    // In inherited mode each outline is stroked right after its fill, in that fill's color, before
    // the next fill.
    if (isInherited) g.draw (rect);

    // The same rectangle is shortened in place to cover just the band.
    rect.height = topHeight - lineWidth;
    g.setColor (theme.getNamedColor (Colors.WHITE));
    g.fill (rect);
    if (isInherited) g.draw (rect);

    // In colored mode both black outlines come after both fills, so no fill covers them; the
    // height is restored to full first.
    if (! isInherited)
    {
      rect.height = size - lineWidth;
      g.setColor (theme.getNamedColor (Colors.BLACK));
      g.draw (rect);
    
      rect.height = topHeight - lineWidth;
      g.draw (rect); 
    }
  }
}
