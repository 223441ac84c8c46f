/*
 * Paints a UML glyph through Drawing.drawUML over the whole area, deriving its accent color and
 * reading the foreground color from the theme on every paint, with no caching.
 */
package unnamed;

import java.awt.Graphics2D;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Drawing;

public class UmlIcon extends AutosizedIcon {
   @Override
   public void paintImage(Graphics2D g, int width, int height) {
      final Theme theme = Theme.getInstance();
      Drawing.drawUML(g, 0, 0, width, height, Math.min(width, height), theme.deriveColor(0.333f, 0.65f, 1f, 0.7f),
         theme.getNamedColor(Colors.FG), theme.isDarkBackground() || theme.isHighContrast());
   }
}
