/*
 * Paints a table-like glyph: a filled, outlined rectangle whose width and height come from column
 * widths derived from the size. Without the grid flag it also draws two vertical dividers and
 * three small squares, bottom-left, top-right and center; with it only the outlined box is drawn.
 * Background and foreground colors are cached in static fields and refreshed when the theme state
 * flags change. Nothing is drawn below 16 pixels.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class TableIcon extends AutosizedIcon {
   private boolean withGrid;

   public TableIcon(boolean withGrid) {
      this.withGrid = withGrid;
   }

   private static int cachedThemeId = -1;
   private static Color backgroundColor;
   private static Color foregroundColor;

   @Override
   public void paintImage(Graphics2D g, int width, int height) {
      final int size = Math.min(width, height);
      if (size < 16) return;

      final Theme theme = Theme.getInstance();
      final boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();
      final int themeId = theme.getStateFlags();
      if (themeId != cachedThemeId) {
         backgroundColor = theme.getNamedColor(Colors.VIEWER_VALUE_BG);
         foregroundColor = theme.getNamedColor(Colors.FG);
         cachedThemeId = themeId;
      }

      final int lineWidth = Drawing.getLineWidth(size);
      final float rLineWidth = lineWidth / 2f; // distance from top of line to element center

      // Worked example for size 16, normal style, lineWidth 1: noteWidth = 12 / 3 = 4, hightlightW
      // = 4 - 22 / 16 * 2 = 2, insetW = min(2, 2) = 2.
      final int noteWidth = (size - lineWidth * (highStyle ? 2 : 4)) / 3;
      final int hightlightW = noteWidth - (noteWidth * 5 + 2) / 16 * 2;
      final int insetW = Math.min(hightlightW, noteWidth - lineWidth * 2);
      // Continuing: w = 2 + ((16 - 8 - 2 - 4) / 2) * 2 = 4 and outerW = 4 + 8 + 4 = 16, which
      // fits, so clippedW = 4 and clippedOuterW = 16.
      final int w = insetW + (((size - noteWidth * 2 - insetW - lineWidth * (highStyle ? 2 : 4)) / 2) * 2);
      final int outerW = w + noteWidth * 2 + lineWidth * (highStyle ? 2 : 4);
      // If the rounded width would exceed the size, the middle column falls back to insetW.
      final int clippedW = (outerW <= size) ? w : insetW;
      final int clippedOuterW = clippedW + noteWidth * 2 + lineWidth * (highStyle ? 2 : 4);

      // For the example, h = 18 / 4 * 2 + 2 + 2 = 12.
      final int h = (clippedOuterW + 2) / 4 * 2 + insetW + (highStyle ? 0 : lineWidth * 2);

      final int iconX = (width - clippedOuterW) / 2;
      final int iconY = (height - h) / 2;

      g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

      Rectangle2D.Float r = new Rectangle2D.Float(iconX + rLineWidth, iconY + rLineWidth, clippedOuterW - lineWidth,
         h - lineWidth);
      g.setColor(backgroundColor);
      g.fill(r);
      // In the dark or high-contrast style the border keeps the background color.
      if (!highStyle) g.setColor(foregroundColor);
      g.draw(r);
      g.setColor(foregroundColor);
      if (!withGrid) {
         r.x = iconX + noteWidth + (highStyle ? 0 : lineWidth);
         // The same rectangle is reused: raising y by half a line and adding a line of height
         // makes each divider cover the full outer height.
         r.y -= rLineWidth;
         r.width = lineWidth;
         r.height += lineWidth;
         g.fill(r);
         // The second divider sits one middle column plus one line to the right of the first.
         r.x += clippedW + lineWidth;
         g.fill(r);
         // dx centers an insetW square within the first column, counting the border line in normal
         // style.
         int dx = (noteWidth + (highStyle ? 0 : lineWidth) - insetW) / 2;
         r.x = iconX + dx + (highStyle ? 0 : lineWidth);
         r.y = (iconY + h) - dx - (highStyle ? 0 : lineWidth) - insetW;
         r.width = insetW;
         r.height = insetW;
         g.fill(r);
         r.x = (iconX + clippedOuterW) - (highStyle ? 0 : lineWidth) - dx - insetW;
         r.y = (iconY) + (highStyle ? 0 : lineWidth) + dx;
         g.fill(r);
         // center square
         r.x = iconX + (clippedOuterW - insetW + 1) / 2;
         r.y = iconY + (h - insetW + 1) / 2;
         g.fill(r);
      }
   }
}
