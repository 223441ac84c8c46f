/*
 * Scroll pane that copies its view's background to the viewport at construction and after each
 * look-and-feel update.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

class SyncingScrollPane extends JScrollPane {

   final ZipViewerDialog zipDialog;

   SyncingScrollPane(ZipViewerDialog dlg, Component view) {
      super(view);
      zipDialog = dlg;
      syncBackground();
   }

   public void syncBackground() {
      Component view = getViewport().getView();
      // A viewport without a view is left unchanged, so both callers can run before or without a
      // view.
      if (view != null) {
         getViewport().setBackground(view.getBackground());
      }
   }

   public void updateUI() {
      super.updateUI();
      syncBackground();
   }

}
