package solsavo.viewer;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;

/**
 * The corner of a viewer that stays in place when the viewer changes its size.
 */
public enum Anchor {
   TOP_LEFT,
   TOP_RIGHT,
   BOTTOM_LEFT,
   BOTTOM_RIGHT;

   /**
    * A component that is placed by one of its corners.
    */
   public interface AnchorComponent {
      public Insets getAnchorInsets();

      public Point getAnchorCorner();

      public Color getAnchorColor();

      public void setAnchorBounds(int x, int y, int width, int height);
   }
}
// End Anchor
