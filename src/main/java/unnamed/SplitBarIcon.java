/*
 * Paints a framed square split into two halves by a thick bar, vertical or horizontal as chosen in
 * the constructor. Fill and line colors come from the theme's named white and black, cached in
 * static fields and refreshed when the theme state flags change. Nothing is drawn below 16 pixels.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class SplitBarIcon extends AutosizedIcon {
   private boolean vertical;

   public SplitBarIcon(boolean vertical) {
      this.vertical = vertical;
   }

   private static int cachedThemeId = -1;
   private static Color fillColor;
   private static Color lineColor;

   @Override
   public void paintImage(Graphics2D g, int width, int height) {
      final int size = Math.min(width, height);
      if (size < 16) return;

      final Theme theme = Theme.getInstance();
      final boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();

      final int themeId = theme.getStateFlags();
      if (themeId != cachedThemeId) {
         lineColor = theme.getNamedColor(Colors.BLACK);
         fillColor = theme.getNamedColor(Colors.WHITE);
         cachedThemeId = themeId;
      }

      final int lineWidth = Drawing.getLineWidth(size);
      final float delta = lineWidth / 2f; // distance from top of line to element center

      final int splitWidth = Drawing.getTripleLineWidth(size);

      // Rounds the space left beside the bar down to an even number so both halves are equal: with
      // lineWidth 1 and splitWidth 3, size 16 gives (16 - 2 - 3) / 2 * 2 + 2 + 3 = 15.
      final int side = (size - lineWidth * 2 - splitWidth) / 2 * 2 + lineWidth * 2 + splitWidth;

      final int iconX = (width - side) / 2;
      final int iconY = (height - side) / 2;

      // Inset by half a line so the stroked border lies inside side.
      Rectangle2D.Float r = new Rectangle2D.Float(iconX + delta, iconY + delta, side - lineWidth, side - lineWidth);
      g.setColor(fillColor);
      g.fill(r);

      g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
      // In the dark or high-contrast style the current color is still the fill color, so the
      // border is drawn in the fill color.
      if (!highStyle) g.setColor(lineColor);
      g.draw(r);

      // The bar spans the full side, covering the border where it meets it.
      g.setColor(lineColor);
      if (vertical) {
         g.fillRect(iconX + (side - splitWidth) / 2, iconY, splitWidth, side);
      }
      else {
         g.fillRect(iconX, iconY + (side - splitWidth) / 2, side, splitWidth);
      }
   }

}
