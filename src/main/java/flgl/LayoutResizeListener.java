/*
 * On each resize of the watched component, copies the view's size onto the overlay and the
 * container. It then asks the layout to handle the resize, but only when the transform's
 * checkResize returns true.
 */
package flgl;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LayoutResizeListener extends ComponentAdapter {
   final ViewTransform transform;
   final Layout layout;

   LayoutResizeListener(Layout layout, ViewTransform transform) {
      this.layout = layout;
      this.transform = transform;
   }

   public void componentResized(ComponentEvent event) {
      Dimension size = ViewTransform.getView(this.transform).getSize();
      ViewTransform.getOverlay(this.transform).setSize(size);
      ViewTransform.getContainer(this.transform).setSize(size);
      if (ViewTransform.checkResize(this.transform)) {
         this.layout.handleResize();
      }

   }
}
