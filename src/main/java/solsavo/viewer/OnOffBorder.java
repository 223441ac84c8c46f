package solsavo.viewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Wraps a border and paints it only while it is visible. The insets stay the same either way, so
 * switching the border on or off does not move the content.
 */
public abstract class OnOffBorder implements Border {
   private Border border;

   /**
    * This is asked on every paint, so the border can appear or vanish without being replaced.
    */
   public abstract boolean isVisible();

   public Border getBorder() {
      return border;
   }

   public void setBorder(Border border) {
      this.border = border;
   }

   @Override
   public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      if (border != null && isVisible()) {
         border.paintBorder(c, g, x, y, width, height);
      }
   }

   @Override
   public Insets getBorderInsets(Component c) {
      // A missing border takes no space. The insets do not depend on visibility.
      return border == null ? new Insets(0, 0, 0, 0) : border.getBorderInsets(c);
   }

   @Override
   public boolean isBorderOpaque() {
      // A border is opaque only while painted, because a hidden border leaves its area unpainted.
      return border != null && isVisible() && border.isBorderOpaque();
   }
}
// End OnOffBorder
