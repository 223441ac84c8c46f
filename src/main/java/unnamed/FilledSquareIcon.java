/*
 * Fills an inset square with a theme gradient and strokes its border in black. On inherited or
 * dark-background themes the border is instead cut out with AlphaComposite.Clear. Then Drawing
 * draws a font size indicator on top. The gradient is cached in a static field shared by all
 * instances and rebuilt only when the theme's state flags change.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Square icon filled with a gradient, with a font size indicator drawn
 * over it.
 */
public class FilledSquareIcon extends AutosizedIcon
{
  private static int cachedThemeId = -1;
  private static Paint fillPaint;

  @Override
  public void paintImage (Graphics2D g, int w, int h)
  {
    int size = Math.min (w, h);
    if (size < 4) return;
    Theme theme = Theme.getInstance ();
    int themeId = theme.getStateFlags ();
    // The cache key is the state flags alone; the gradient's endpoints come from the size at
    // rebuild time.
    if (themeId != cachedThemeId)
    {
      cachedThemeId = themeId;
      fillPaint = theme.createPaint (0, 0, 1, theme.getBaseLightness (),
                                     size / 5.0f, size / 5.0f,
                                     size - size / 5.0f, size - size / 5.0f);
    }
    Paint paint = fillPaint;
    int x0 = (w - size) / 2;
    int y0 = (h - size) / 2;
    int lineWidth = Drawing.getLineWidth (size);
    float d = (float) lineWidth / 2;
    g.setPaint (paint);
    Rectangle2D.Float rect = new Rectangle2D.Float (x0 + d, y0 + d, size - lineWidth, size - lineWidth);
    g.fill (rect);
    g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE,
                                  BasicStroke.JOIN_MITER, 1.5f));
    Composite saved = null;
    if (theme.isInherited () || theme.isDarkBackground ())
    {
      saved = g.getComposite ();
      g.setComposite (AlphaComposite.Clear);
    }
    else
    {
      g.setColor (theme.getNamedColor (Colors.BLACK));
    }
    g.draw (rect);
    if (saved != null) g.setComposite (saved);
    // Runs after the composite is restored, so the indicator paints normally.
    Drawing.drawFontSizeIndicator (g, rect, fillPaint, size);
  }
}
