/*
 * Paints a gradient-filled square with a one-line border, centered in the given area. The gradient
 * is cached in static fields shared by every instance and rebuilt only when the size or theme
 * state flags change. In the dark-background or high-contrast style the border is drawn with the
 * Clear composite, so it cuts a transparent edge instead of painting black.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class SquareIcon extends AutosizedIcon {

   private static int cachedSize = -1;
   private static int cachedThemeId = -1;
   private static Paint fillPaint;

   private static void cachePaint(int size, int themeId, Paint paint) {
      cachedSize = size;
      cachedThemeId = themeId;
      fillPaint = paint;
   }

   @Override
   public void paintImage(Graphics2D g, int width, int height) {
      final int size = Math.min(width, height);
      // Below 4 pixels nothing is drawn.
      if (size < 4) return;

      final Theme theme = Theme.getInstance();
      final boolean highStyle = theme.isDarkBackground() || theme.isHighContrast();

      final int lineWidth = Drawing.getLineWidth(size);
      // Takes about a fifth off the size and rounds down to even: size 16 gives 16 - 18 / 5 = 13,
      // then 2 * (13 / 2) = 12.
      final int side = 2 * ((size - (size + 2) / 5) / 2);
      final int x = (width - side) / 2, y = (height - side) / 2;
      final float delta = lineWidth / 2f;

      final int themeId = theme.getStateFlags();
      if (size != cachedSize || themeId != cachedThemeId) {
         cachePaint(size, themeId, theme.createPaint(0.000f, 0.000f, 0.780f, 0.490f, x + size / 5f, y + size / 5f,
                                     x + size - size / 5f, y + size - size / 5f));
      }

      g.setPaint(fillPaint);
      // Inset by half a line so the stroke stays within side.
      final Rectangle2D.Float r = new Rectangle2D.Float(x + delta, y + delta, side - lineWidth, side - lineWidth);
      g.fill(r);

      // Miter limit 1.5; the square's 90-degree corners stay mitered under it.
      g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5f));
      Composite oldComposite = null;
      // Clear sets the stroked pixels to transparent, so the border erases the fill's edge.
      if (highStyle) {
         oldComposite = g.getComposite();
         g.setComposite(AlphaComposite.Clear);
      }
      g.setColor(theme.getNamedColor(Colors.BLACK));
      g.draw(r);
      if (highStyle) g.setComposite(oldComposite);
   }
}
