/*
 * A ViewerPanel that can sit in a scroll pane viewport and forwards every Scrollable query to one
 * source. When the panel holds exactly one child that implements Scrollable, that child answers.
 * Otherwise ViewerRoot answers, except for the preferred viewport size, which then falls back to
 * the panel's own preferred size. getScrollableChild is evaluated again on each call, so adding or
 * removing children changes the source at once.
 */
package solsavo.viewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Scrollable;

class ScrollableViewerPanel extends ViewerPanel implements Scrollable {
   ScrollableViewerPanel(ViewerRoot viewerRoot) {
      super(viewerRoot);
      this.viewerRoot = viewerRoot;
   }

   public Dimension getPreferredScrollableViewportSize() {
      Scrollable scrollableChild = getScrollableChild();
      if (scrollableChild != null) {
         // The child measures only itself, so this panel's border insets are added around it; a
         // 200x100 child with 5-pixel insets on every side gives 210x110.
         Dimension value = scrollableChild.getPreferredScrollableViewportSize();
         Insets insets = getInsets();
         value.width += insets.left + insets.right;
         value.height += insets.top + insets.bottom;
         return value;
      }

      return getPreferredSize();
   }

   public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
      Scrollable scrollableChild = getScrollableChild();
      if (scrollableChild != null)
         return scrollableChild.getScrollableBlockIncrement(visibleRect, orientation, direction);

      return viewerRoot.getScrollableBlockIncrement(visibleRect, orientation, direction);
   }

   /**
    * Get the scrollable child. Returns null if it's not there.
    */

   public Scrollable getScrollableChild() {
      // Zero children or more than one child both yield null, which sends queries to ViewerRoot.
      if (getComponentCount() != 1) return null;
      final Component child = getComponent(0);
      if (child instanceof Scrollable) return (Scrollable)child;
      return null;
   }

   public boolean getScrollableTracksViewportHeight() {
      Scrollable scrollableChild = getScrollableChild();
      if (scrollableChild != null)
         return scrollableChild.getScrollableTracksViewportHeight();

      return viewerRoot.getScrollableTracksViewportHeight();
   }

   public boolean getScrollableTracksViewportWidth() {
      Scrollable scrollableChild = getScrollableChild();
      if (scrollableChild != null)
         return scrollableChild.getScrollableTracksViewportWidth();

      return viewerRoot.getScrollableTracksViewportWidth();
   }

   public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
      Scrollable scrollableChild = getScrollableChild();
      if (scrollableChild != null)
         return scrollableChild.getScrollableUnitIncrement(visibleRect, orientation, direction);

      return viewerRoot.getScrollableUnitIncrement(visibleRect, orientation, direction);
   }

   final private ViewerRoot viewerRoot;
}
// End ScrollableViewerPanel
