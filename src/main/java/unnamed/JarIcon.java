/*
 * Hands jar drawing to Drawing.drawJar with three theme colors held in static fields and rederived
 * only when the theme's state flags change. Inherited or dark-background themes set drawJar's last
 * flag.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class JarIcon extends AutosizedIcon
{
  @Override
  public void paintImage (Graphics2D g, int w, int h)
  {
    Theme theme = Theme.getInstance ();
    int themeId = theme.getStateFlags ();
    if (themeId != cachedThemeId)
    {
      cachedThemeId = themeId;
      bodyColor = theme.deriveColor (0.626f, 0.546f, 0.420f, 1, 0.7f);
      capColor = theme.getNamedColor (Colors.WHITE);
      lineColor = theme.deriveColor (0.13f, 0.9f, 1, 0.7f);
    }
    // Passes the full w and h, with their minimum as the size.
    Drawing.drawJar (g, 0, 0, w, h, Math.min (w, h),
      bodyColor, capColor, lineColor,
      0.5f, theme.isInherited () || theme.isDarkBackground ());
  }

  private static int cachedThemeId = -1;
  private static Color bodyColor;
  private static Color capColor;
  private static Color lineColor;
}
