/*
 * Fills an inset square with a shade derived from the not-applicable theme color and strokes its
 * border. The shade is cached across instances until the theme's state flags change.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class NotApplicableIcon extends AutosizedIcon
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
    if (themeId != cachedThemeId)
    {
      cachedThemeId = themeId;
      fillColor = theme.deriveShadeColor (ColorKeys.colorOf (ThemeColor.NOT_APPLICABLE));
    }
    int x0 = (w - size) / 2;
    int y0 = (h - size) / 2;
    int lineWidth = Drawing.getLineWidth (size);
    // Inset by half the stroke so the centered border stays inside the icon.
    float d = (float) lineWidth / 2;
    g.setColor (fillColor);
    Rectangle2D.Float rect = new Rectangle2D.Float (x0 + d, y0 + d, size - lineWidth, size - lineWidth);
    g.fill (rect);
    g.setStroke (new BasicStroke (lineWidth, BasicStroke.CAP_SQUARE,
                                  BasicStroke.JOIN_MITER, 1.5f));
    // On inherited or dark themes no color is set, so the border takes the fill color and blends
    // with it.
    if (! theme.isInherited () && ! theme.isDarkBackground ())
    {
      g.setColor (theme.getNamedColor (Colors.BLACK));
    }
    g.draw (rect);
  }
}
