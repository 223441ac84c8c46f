/*
 * Paints one chevron, or two overlapping ones, pointing right, filled with a theme gradient and
 * outlined one line wide. The geometry comes from the icon size and shrinks the chevron when it
 * would not fit. Active and inactive paints are cached in static fields shared by every instance
 * and rebuilt only when the size or theme state flags change. In the dark-background or
 * high-contrast style the outline is drawn with the Clear composite, so it erases pixels instead
 * of painting black.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class ChevronIcon extends AutosizedIcon {
   /**
    * When set, the loop draws two chevrons, the second overlapping the first by one line width.
    */
   private boolean doubled;
   private boolean active;

   public ChevronIcon(boolean doubled) {
      // Defaults to the active gradient.
      this(doubled, true);
   }

   public ChevronIcon(boolean doubled, boolean active) {
      this.doubled = doubled;
      this.active = active;
   }

   private static int cachedSize = -1;
   private static int cachedThemeId = -1;
   private static Paint activePaint;
   private static Paint inactivePaint;

   private static void cachePaints(int size, int themeId, Paint activePaint, Paint inactivePaint) {
      cachedSize = size;
      cachedThemeId = themeId;
      ChevronIcon.activePaint = activePaint;
      ChevronIcon.inactivePaint = inactivePaint;
   }

   @Override
   public void paintImage(final Graphics2D g, final int width, final int height) {
      final int size = Math.min(width, height);
      if (size < 3) return;

      final Theme theme = Theme.getInstance();
      final boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();

      final int lineWidth = Drawing.getLineWidth(size);
      final float rLineWidth = lineWidth / 2f; // distance from top of line to element center

      final int halfNoteheadIconWidth = (size + 2) / 5;
      final int halfChevronHeight = (size - halfNoteheadIconWidth) / 2;
      // Worked example for size 16 in normal style: halfNoteheadIconWidth = 18 / 5 = 3,
      // halfChevronHeight = (16 - 3) / 2 = 6, dy = (30 + 3) / 7 = 4.
      final int dy = (halfChevronHeight * 5 + (highStyle ? 2 : 3)) / (highStyle ? 5 : 7);
      // If the chevron would run past the size, its width is cut back; with the numbers above and
      // lineWidth 1, 6 + 4 + 4 - 1 = 13 fits in 16, so chevronWidth stays 4.
      final int chevronWidth =
         (halfChevronHeight + dy + dy - lineWidth > size) ? (size - halfChevronHeight + lineWidth) / 2 : dy;
      // iconWidth only centers the drawing horizontally; the loop below places each chevron from
      // its own x.
      final int iconWidth = halfChevronHeight + chevronWidth + (doubled ? highStyle ? chevronWidth + lineWidth : (chevronWidth - lineWidth) : 0);
      final int iconX = (width - iconWidth) / 2;
      // Centered vertically on the full chevron height, 2 * halfChevronHeight.
      final int iconY = (height - halfChevronHeight * 2) / 2;


      final int themeId = theme.getStateFlags();
      if (size != cachedSize || themeId != cachedThemeId) {
         Paint activePaint =
                 theme.createPaint(0.555f, 0.4f, 1f, 0.7f, iconX + size / 5f, iconY + size / 5f, iconX + size - size / 5f,
                         iconY + size - size / 5f);
         Paint inactivePaint =
                 theme.createPaint(0f, 0f, 1f, 0.7f, iconX + size / 5f, iconY + size / 5f, iconX + size - size / 5f,
                         iconY + size - size / 5f);
         cachePaints(size, themeId, activePaint, inactivePaint);
      }

      g.setStroke(
         new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

      final int chevrons = doubled ? 2 : 1;
      int x = iconX;
      for (int i = 0; i < chevrons; ++i) {
         // Outline points: top-left, top-right, tip at mid height, bottom-right, bottom-left, then
         // the notch at mid height; corners are inset by half a line so the stroke stays inside
         // the shape.
         final GeneralPath p = new GeneralPath();
         p.moveTo(x + rLineWidth, iconY + rLineWidth);
         p.lineTo(x + chevronWidth - rLineWidth, iconY + rLineWidth);
         p.lineTo(x + chevronWidth + halfChevronHeight - rLineWidth, iconY + halfChevronHeight);
         p.lineTo(x + chevronWidth - rLineWidth, iconY + halfChevronHeight + halfChevronHeight - rLineWidth);
         p.lineTo(x + rLineWidth, iconY + halfChevronHeight + halfChevronHeight - rLineWidth);
         p.lineTo(x + halfChevronHeight, iconY + halfChevronHeight);
         g.setPaint(active ? activePaint : inactivePaint);
         g.fill(p);
         g.setColor(theme.getNamedColor(Colors.BLACK));
         Composite oldComposite = null;
         if (highStyle) {
            oldComposite = g.getComposite();
            g.setComposite(AlphaComposite.Clear);
         }
         // fill() closes the path implicitly, but draw() would leave the last edge open, so
         // closePath comes before the stroke.
         p.closePath();
         g.draw(p);
         if (highStyle) g.setComposite(oldComposite);

         // Steps by chevronWidth - lineWidth, so neighbouring outlines share one line.
         x += chevronWidth - lineWidth;
      }
   }

}
