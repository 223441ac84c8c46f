package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

/**
 * Paints a circular arc ending in a square arrow tip, filled with a cached gradient and outlined
 * in the theme's black.
 */
public class ArcArrowIcon extends AutosizedIcon {
   private static final float SQRT2 = 1.41421356f;

   /**
    * Paint cache shared by every instance; it is rebuilt only when size or theme id changes, so it
    * assumes all instances drawn at one size share the same gradient origin.
    */
   private static int cachedSize = -1;
   private static int cachedThemeId = -1;
   private static Paint cachedPaint;

   private static void cacheState(int size, int themeId, Paint p) {
      cachedSize = size;
      cachedThemeId = themeId;
      cachedPaint = p;
   }

   @Override
   public void paintImage(final Graphics2D g, final int width, final int height) {
      final int size = Math.min(width, height);
      if (size < 3) return;

      final int iconX = (width - size) / 2;
      final int iconY = (height - size) / 2;

      final int lineWidth = Drawing.getLineWidth(size);

      final float rLineWidth = lineWidth / 2f; // distance from top of line to element center

      final Theme theme = Theme.getInstance();
      final boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();

      // The outline centre sits on a half pixel when the line width is odd, so odd-width strokes
      // land on whole pixels.
      final float outerX = (size + 1 + 1) / 2 - (lineWidth & 0x1) / 2f;
      final float outerY = (size + 1 + 1) / 2 - (lineWidth & 0x1) / 2f;
      // Radii are floored to whole multiples of SQRT2 so the 45-degree tip offsets (radius /
      // SQRT2) come out as whole pixels.
      final float outerR = (float) Math.floor((size - outerX - rLineWidth) / SQRT2) * SQRT2; // stay even pixels
      final float hightlightR =
         (float) Math.floor(outerR * (highStyle ? 0.5 : (0.55)) / SQRT2) * SQRT2; // stay even pixels

      float innerLineLen = (float)Math.floor((outerR - hightlightR) / 1.5f / SQRT2) * SQRT2; // length of line is greater for small sizes
      final float insetDx = (innerLineLen < 3) ? 1.5f : 1.34f; // inner line gets shorter toward the tip for small sizes
      float innerEndRd = (float) Math.floor(innerLineLen * insetDx / SQRT2) * SQRT2; // stay even pixels
      // The inset must not run past the inner arc's radius, otherwise midRd below would go
      // negative and the tip would fold back.
      if (innerEndRd > hightlightR) {
         // we'll need end of inset curve not to extend past the midpoint,
         // so we recalculate based on location of midpoint rather than possible highlight point
         innerEndRd = (float) Math.floor(hightlightR / SQRT2) * SQRT2; // stay even pixels
         innerLineLen = (float) Math.floor((innerEndRd / insetDx) / SQRT2) * SQRT2; // stay even pixels
      }

      // but don't bite through the arrow's tip, extending beyond or near the edge
      if ((outerX + (outerR + innerLineLen) / SQRT2) + rLineWidth > size) {
         innerLineLen = (float) Math.floor((((size - rLineWidth) - outerX) * SQRT2 - outerR) / SQRT2) * SQRT2; // stay
                                                                                                               // even
                                                                                                               // pixels
      }
      if ((outerY - (outerR + innerLineLen) / SQRT2) - rLineWidth < 0) {
         innerLineLen = (float) Math.floor(((outerY - rLineWidth) * SQRT2 - outerR) / SQRT2) * SQRT2; // stay even
                                                                                                      // pixels
      }

      final float tipRd = outerR + innerLineLen;
      final float midRd = hightlightR - innerEndRd;

      final Arc2D.Float arc = new Arc2D.Float();
      arc.x = iconX + outerX - outerR;
      arc.y = iconY + outerY - outerR;
      arc.width = 2 * outerR;
      arc.height = 2 * outerR;
      arc.start = -45;
      arc.extent = -270;
      // The arc is taken untransformed, in the same space as the lines; g transforms the whole path.
      final PathIterator arcIterator = arc.getPathIterator(null);
      final GeneralPath area = new GeneralPath();
      Drawing.appendPath(area, arcIterator, false);

      final float tipY = iconY + outerY - tipRd / SQRT2;
      final float tipX1 = iconX + outerX + tipRd / SQRT2;
      final float midY = iconY + outerY - midRd / SQRT2;
      final float tipX2 = iconX + outerX + midRd / SQRT2;
      area.lineTo(tipX1, tipY);
      area.lineTo(tipX1, midY);
      area.lineTo(tipX2, midY);

      arc.x = iconX + outerX - hightlightR;
      arc.y = iconY + outerY - hightlightR;
      arc.width = 2 * hightlightR;
      arc.height = 2 * hightlightR;
      arc.start = 45;
      arc.extent = 270;
      final PathIterator hightlightArcPathIterator = arc.getPathIterator(null);
      // The inner arc runs the opposite way (+270 from 45) and is joined to the path so outer arc,
      // tip and inner arc make one closed outline.
      Drawing.appendPath(area, hightlightArcPathIterator, true);

      int themeId = theme.getStateFlags();
      // The gradient's endpoints depend on iconX/iconY, yet the cache key is only size and theme.
      if (size != cachedSize || themeId != cachedThemeId) {
         Paint p = theme.createPaint
            (0.522f, 0.4f, 1f, 0.7f, iconX + size / 5f, iconY + size / 5f, iconX + size - size / 5f, iconY + size - size / 5f);
         cacheState(size, themeId, p);
      }
      g.setPaint(cachedPaint);
      g.fill(area);
      // Closed only after filling, so the stroke also draws the segment from the inner arc's end
      // back to the start.
      area.closePath();

      g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
      g.setColor(theme.getNamedColor(Colors.BLACK));
      Composite oldComposite = null;
      // On dark or high-contrast themes the outline is drawn with Clear, cutting a transparent gap
      // around the shape instead of a black line.
      if (highStyle) {
         oldComposite = g.getComposite();
         g.setComposite(AlphaComposite.Clear);
      }
      g.draw(area);
      // Restores the composite so later painting on the same Graphics is unaffected.
      if (highStyle) g.setComposite(oldComposite);
   }

}
