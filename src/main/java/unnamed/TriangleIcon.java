/*
 * Paints a downward-pointing triangle filled with a subdued foreground color. It is stroked in
 * black unless the theme is inherited or dark, in which case the stroke keeps the fill color.
 * setup shrinks the requested size to three quarters before the usual layout.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class TriangleIcon extends AutosizedIcon
{
  private boolean wide;

  public TriangleIcon (boolean wide)
  {
    this.wide = wide;
  }

  @Override
  public void paintImage (Graphics2D g, int w, int h)
  {
    int size = Math.min (w, h);
    if (size < 4) return;
    Theme theme = Theme.getInstance ();
    boolean isInherited = theme.isInherited () || theme.isDarkBackground ();
    int themeId = theme.getStateFlags ();
    if (themeId != cachedThemeId)
    {
      fillColor = theme.getNamedColor (Colors.FG_SUBDUED);
      cachedThemeId = themeId;
    }
    int lineWidth = Drawing.getLineWidth (size);
    float d = (float) lineWidth / 2;
    int triWidth, triHeight;
    int x0, y0;
    if (wide)
    {
      // Wide mode sizes the triangle to two thirds of size and pushes it against the right edge.
      triWidth = Math.max (1, (size * 2 + 1) / 3);
      triHeight = (triWidth - lineWidth) / 2;
      x0 = w - triHeight * 2 - lineWidth;
      y0 = w - triHeight - lineWidth;
    }
    else
    {
      // Example: size 12 and lineWidth 1 give triWidth 11 and triHeight 5, so a base 10 wide with
      // the apex 5 below it.
      triWidth = size - lineWidth;
      triHeight = triWidth / 2;
      x0 = (w - triHeight * 2 - lineWidth) / 2;
      y0 = (w - triHeight - lineWidth) / 2;
    }
    GeneralPath shape = new GeneralPath ();
    // Top-left, then top-right, then the apex below the base's center.
    shape.moveTo (x0 + d, y0 + d);
    shape.lineTo (x0 + d + triHeight * 2, y0 + d);
    shape.lineTo ((x0 + d + triHeight), y0 + d + triHeight);
    g.setColor (fillColor);
    g.fill (shape);
    g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE,
                                  BasicStroke.JOIN_MITER));
    if (! isInherited) g.setColor (theme.getNamedColor (Colors.BLACK));
    // Filling closed the path implicitly; closePath lets the stroke draw the third edge too.
    shape.closePath ();
    g.draw (shape);
  }

  private static int cachedThemeId = -1;
  private static Color fillColor;

  @Override
  public void setup (int w, int h)
  {
    super.setup ((w * 3 + 2) / 4, (h * 3 + 2) / 4);
  }
}
