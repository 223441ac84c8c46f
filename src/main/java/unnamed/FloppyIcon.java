/*
 * Paints a floppy-disk glyph through Drawing.drawFloppy, centered in a square of side min(width,
 * height). Highlight and shadow gradients are built from the theme and cached in static fields
 * shared by every instance, rebuilt only when the size or theme state flags change. The body color
 * is one of two fixed grays, chosen by whether the theme has a dark background.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class FloppyIcon extends AutosizedIcon {
   private static int cachedSize = -1;
   private static int cachedThemeId = -1;
   /**
    * Fixed grays that do not follow the theme; the darker one is used on dark backgrounds.
    */
   private static Color lightColor = new Color(0xe2, 0xe2, 0xe2);
   private static Color darkColor = new Color(0xb0, 0xb0, 0xb0);
   private static Paint highlightPaint;
   private static Paint shadowPaint;

   private static void cachePaints(int size, int themeId, Paint highlightPaint, Paint shadowPaint) {
      FloppyIcon.cachedSize = size;
      cachedThemeId = themeId;
      FloppyIcon.highlightPaint = highlightPaint;
      FloppyIcon.shadowPaint = shadowPaint;
   }

   @Override
   public void paintImage(Graphics2D g, int width, int height) {
      final int size = Math.min(width, height);
      final int x = (width - size) / 2, y = (height - size) / 2;

      final Theme theme = Theme.getInstance();
      final int themeId = theme.getStateFlags();

      if (size != cachedSize || themeId != cachedThemeId) {
         // Gradients span the square inset by one sixteenth: for size 32 at x 0, from (2, 2) to
         // (30, 30).
         final float margin = size / 16f;
         // The shadow gradient uses the createPaint overload with an extra 0.9f argument before
         // the coordinates.
         cachePaints(size, themeId, theme.createPaint(0.000f, 0.000f, 0.640f, 0.320f,
                                            x + margin, y + margin, x + size - margin, y + size - margin),
                 theme.createPaint(0.000f, 0.000f, 0.540f, 0.220f, 0.9f,
                         x + margin, y + margin, x + size - margin, y + size - margin));
      }

      // The gray depends only on the dark background, while the style flag is also set in high
      // contrast.
      Drawing.drawFloppy(g, x, y, size, size, highlightPaint, shadowPaint,
              theme.isDarkBackground() ? darkColor : lightColor, theme.isDarkBackground() || theme.isHighContrast());
   }

}
