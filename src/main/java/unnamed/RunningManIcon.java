/*
 * Paints a running figure through Drawing.drawRunningMan over the whole area, using a
 * theme-derived color cached in static fields and recomputed only when the theme state flags
 * change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class RunningManIcon extends AutosizedIcon {
   private static int cachedThemeId = -1;
   private static Color cachedColor;

   @Override
   public void paintImage(final Graphics2D g, final int width, final int height) {
      final Theme theme = Theme.getInstance();
      final int themeId = theme.getStateFlags();
      // The color does not depend on size, so theme flags alone key the cache.
      if (themeId != cachedThemeId) {
         cachedColor = theme.deriveColor(0f, 0.73f, 1f, 0.6f);
         cachedThemeId = themeId;
      }
      Drawing.drawRunningMan(g, 0, 0, width, height, Math.min(width, height), cachedColor,
              theme.isDarkBackground() || theme.isHighContrast());
   }

}
