/*
 * Main drawing surface of a viewer, holding only a reference to the shared ViewerRoot and passing
 * painting, hit tests, tooltips, sizing and transparency to it. When added to a component
 * hierarchy, or when the look and feel changes, it asks ViewerRoot to refresh its appearance.
 */
package solsavo.viewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import unnamed.ComponentUtil;

class ViewerPanel extends JPanel implements ViewerDefaultSize, ViewerTransparency {
   final ViewerRoot viewerRoot;

   ViewerPanel(ViewerRoot viewerRoot) {
      // Assigned before super() because the JPanel constructor calls the overridden updateUI,
      // which reads viewerRoot.
      this.viewerRoot = viewerRoot;
      super();
      // A non-null tooltip registers the panel with the tooltip manager, so
      // getToolTipText(MouseEvent) is consulted.
      setToolTipText("");
   }

   @Override
   public void addNotify() {
      super.addNotify();
      if (viewerRoot.updateOnAdd) {
         viewerRoot.updateAppearance();
      }
   }

   @Override
   public boolean contains(int x, int y) {
      if (!super.contains(x, y)) {
         return false;
      }

      return viewerRoot.contains(this, x, y);
   }

   @Override
   public Dimension getMinimumSize() {
      // Layouts cannot shrink the panel below its preferred size.
      return getPreferredSize();
   }

   @Override
   public String getToolTipText(MouseEvent e) {
      return viewerRoot.getMainToolTipText(e);
   }

   @Override
   public Dimension getViewerSize() {
      return viewerRoot.getMainSize();
   }

   public void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);
      ComponentUtil.prepareGraphics((Graphics2D)graphics, true);
      viewerRoot.paintMainView((Graphics2D)graphics, this);
   }

   /**
    * Set whether the viewer is transparent.
    */

   public void setViewerTransparent(boolean transparent) {
      viewerRoot.viewerTransparent = transparent;
   }

   @Override
   public void updateUI() {
      super.updateUI();
      if (viewerRoot.framePanel != null) {
         viewerRoot.updateAppearance();
         if (viewerRoot.useFixedBorder) viewerRoot.framePanel.setBorder(viewerRoot.createFixedBorder());
      }
   }
}
// End ViewerPanel
