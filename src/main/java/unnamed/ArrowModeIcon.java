/*
 * Paints one of several arrow glyphs, chosen by the ArrowMode passed to the constructor, in a
 * square of side min(width, height) centered in the given area. An active and an inactive gradient
 * paint are built from the theme and kept in static fields that every instance shares; they are
 * rebuilt only when the size or the theme's state flags differ from the cached ones. Each mode
 * branch then hands those paints and its own indent factor to Drawing's arrow routines and
 * returns.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class ArrowModeIcon extends AutosizedIcon {
   private ArrowMode mode;

   public ArrowModeIcon(ArrowMode mode) {
      super();
      this.mode = mode;
   }

   /**
    * Cache shared by all instances; size is at least 3 by the time it is compared, so the -1 start
    * value never matches and the first paint always builds the paints.
    */
   private static int cachedSize = -1;
   private static int cachedThemeId = -1;
   private static Paint activePaint;
   private static Paint inactivePaint;

   private static void cachePaints(int size, int themeId, Paint activePaint, Paint inactivePaint) {
      cachedSize = size;
      cachedThemeId = themeId;
      ArrowModeIcon.activePaint = activePaint;
      ArrowModeIcon.inactivePaint = inactivePaint;
   }


   @Override
   public void paintImage(final Graphics2D g, final int width, final int height) {
      final int size = Math.min(width, height);
      if (size < 3) return;

      final int iconX = (width - size) / 2;
      final int iconY = (height - size) / 2;

      Theme theme = Theme.getInstance();
      final boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();

      final int themeId = theme.getStateFlags();
      // Both paints use the same gradient rectangle, inset by size/5 on each side: for size 20 at
      // iconX 0 it runs from (4, 4) to (16, 16).
      if (size != cachedSize || themeId != cachedThemeId) {
         Paint activePaint =
                 theme.createPaint(0.555f, 0.4f, 1f, 0.7f, iconX + size / 5f, iconY + size / 5f, iconX + size - size / 5f,
                         iconY + size - size / 5f);
         Paint inactivePaint =
                 theme.createPaint(0f, 0f, 1f, 0.7f, iconX + size / 5f, iconY + size / 5f, iconX + size - size / 5f,
                         iconY + size - size / 5f);
         cachePaints(size, themeId, activePaint, inactivePaint);
      }

      // AUTO and AUTO_OFF draw three copies of the same arrow, shifted up and down by delta, so
      // they overlap into a stacked arrow.
      if (mode == ArrowMode.AUTO || mode == ArrowMode.AUTO_OFF) {
         final float indentScaleFactor = highStyle ? 0.4f : 0.5f;
         int h = Drawing.getArrowLength(size, size, 0.75f, indentScaleFactor, highStyle);
         // delta centers the unused height: if getArrowLength returns 12 for size 16, delta = (16
         // - 12) / 2 = 2, giving vertical offsets +2, 0 and -2.
         int delta = (size - h) / 2;

         Paint p = mode == ArrowMode.AUTO_OFF ? inactivePaint : activePaint;
         Drawing.drawArrow(g, iconX, iconY + delta, size, size, p, true, false, 0.75f, indentScaleFactor, highStyle);

         Drawing.drawArrow(g, iconX, iconY, size, size, p, true, false, 0.75f, indentScaleFactor, highStyle);

         Drawing.drawArrow(g, iconX, iconY - delta, size, size, p, true, false, 0.75f, indentScaleFactor, highStyle);
         return;
      }

      if (mode == ArrowMode.RUN_TO_CURSOR) {
         // cursor
         g.setColor(theme.getNamedColor(Colors.FG));
         final int lineWidth = Drawing.getLineWidth(size);
         g.fillRect(iconX, iconY, lineWidth * 2, size);
         // The cursor's foot is about three quarters of the size: for size 16 it is (48 + 2) / 4 =
         // 12 pixels wide.
         g.fillRect(iconX, iconY + size - lineWidth * 2, (size * 3 + 2) / 4, lineWidth * 2);

         // bar
         g.setColor(Color.GRAY);
         // The gray bar sits just inside the cursor bracket, one line wide and ending one line
         // above the foot's top edge.
         g.fillRect(iconX + lineWidth * 2, iconY, lineWidth, size - lineWidth * 2);
         g.fillRect(iconX + lineWidth * 2, iconY + size - lineWidth * 3, (size * 3 + 2) / 4 - lineWidth * 2, lineWidth);

         // paint an arrow for the arrowhead
         final int h = size - lineWidth * 4;
         // The arrowhead is size - 4 line widths tall and its bottom rests on the gray bar's top
         // edge.
         Drawing.drawArrow(g, iconX + lineWidth * 4, iconY + size - lineWidth * 3 - h, h, size, activePaint, true, false,
            0.75f, 100f, highStyle);
         return;
      }
      if (mode == ArrowMode.IN || mode == ArrowMode.OUT) {
         Drawing.drawCurvedArrow(g, iconX, iconY, size, size, activePaint, false, mode == ArrowMode.OUT, true, 0.75f,
            0.6f, 100f, highStyle);
         return;
      }
      // Any other mode draws a single arrow; SIZE and SIZE_OFF use indent factor 0.5 instead of
      // 100f, and SIZE_OFF takes the inactive paint.
      Drawing.drawArrow(g, iconX, iconY, size, size, mode == ArrowMode.SIZE_OFF ? inactivePaint : activePaint, true,
         false, 0.75f, mode == ArrowMode.SIZE || mode == ArrowMode.SIZE_OFF ? 0.5f : 100f, highStyle);
   }
}
