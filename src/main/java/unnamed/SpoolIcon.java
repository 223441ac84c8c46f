/*
 * Paints a spool glyph through Drawing.drawSpool over the whole area, in red when selected and in
 * a derived blue otherwise. The four colors are cached in static fields shared by every instance
 * and recomputed only when the theme state flags change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class SpoolIcon extends AutosizedIcon {
   private static int cachedThemeId = -1;
   private static Color redColor;
   private static Color blueColor;
   private static Color dimColor;
   private static Color textColor;
   private boolean selected;

   public SpoolIcon(boolean selected) {
      this.selected = selected;
   }

   @Override
   public void paintImage(final Graphics2D g, final int width, final int height) {
      final Theme theme = Theme.getInstance();
      final int themeId = theme.getStateFlags();
      if (cachedThemeId != themeId) {
         cachedThemeId = themeId;
         redColor = theme.getNamedColor(Colors.BG_RED);
         blueColor = theme.deriveColor(0f, 0f, 1f, 0.7f);
         dimColor = theme.deriveColor(0f, 0f, 0.5f, 0.4f);
         // High contrast uses the subdued foreground for text; other themes use the normal
         // foreground.
         textColor = theme.isHighContrast() ? theme.getNamedColor(Colors.FG_SUBDUED) : theme.getNamedColor(Colors.FG);
      }
      // Only the main color depends on selection; the dim and text colors are the same for both
      // states.
      Drawing.drawSpool(g, 0, 0, width, height, Math.min(width, height), selected ? redColor : blueColor, dimColor,
         textColor);
   }

}
