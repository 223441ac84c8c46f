/*
 * Scroll pane whose border is passed through a border object held by ViewState2; it ignores
 * viewport borders and passes validation up to its ancestors.
 */
package unnamed;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

class BorderedScrollPane extends JScrollPane {

   final ComponentModel workspace;
   final ViewState2 viewerData;

   BorderedScrollPane(ComponentModel frame, ViewState2 data) {
      workspace = frame;
      viewerData = data;
   }

   public Border getBorder() {
      Border base = super.getBorder();
      if (base == null) {
         return null;
      }
      // The pane's own border is set into the ViewState2 object, which is returned in its place; a
      // null base border means no border.
      ViewState2.getBorder(viewerData).setBorder(base);
      return ViewState2.getBorder(viewerData);
   }

   public void setViewportBorder(Border newBorder) {}

   /**
    * Returning false makes revalidation climb past this pane to an enclosing validate root.
    */
   public boolean isValidateRoot() {
      return false;
   }

}
