/*
 * Paints a single curved arrow, centered in a square of side min(width, height), with a theme
 * gradient cached in a static field and rebuilt only when the size or theme state flags change.
 * Drawing.drawCurvedArrow does the shape work, with the dark-background or high-contrast style
 * passed as its last flag.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Paint;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class CurvedArrowIcon extends AutosizedIcon {
   private static int cachedSize = -1;
   private static int cachedThemeId = -1;
   private static Paint arrowPaint;

   private static void cachePaint(int size, int themeId, Paint paint) {
      cachedSize = size;
      cachedThemeId = themeId;
      arrowPaint = paint;
   }

   @Override
   public void paintImage(Graphics2D g, int width, int height) {
      final int size = Math.min(width, height);
      if (size < 3) return;

      final int iconX = (width - size) / 2;
      final int iconY = (height - size) / 2;

      final Theme theme = Theme.getInstance();

      final int themeId = theme.getStateFlags();
      if (size != cachedSize || themeId != cachedThemeId) {
         // This local shadows the static arrowPaint; cachePaint stores it, and the draw call below
         // reads the static field.
         Paint arrowPaint = theme.createPaint(0f, 0.4f, 1f, 0.7f, iconX + size / 5f, iconY + size / 5f,
                 iconX + size - size / 5f, iconY + size - size / 5f);
         cachePaint(size, themeId, arrowPaint);
      }

      Drawing.drawCurvedArrow(g, iconX, iconY, size, size, arrowPaint, false, true, false, 0.75f, 100f, 0.7f,
              theme.isDarkBackground() || theme.isHighContrast());
   }
}
