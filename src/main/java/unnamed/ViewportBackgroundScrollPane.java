package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane that gives its viewport the view's background again after each look-and-feel update.
 */
class ViewportBackgroundScrollPane extends JScrollPane {

   final DialogWindow dialog;

   ViewportBackgroundScrollPane(DialogWindow dlg, Component view) {
      super(view);
      dialog = dlg;
   }

   public void updateUI() {
      super.updateUI();
      // This runs after super.updateUI so the new colours apply, and it expects a view to be
      // present.
      getViewport().setBackground(getViewport().getView().getBackground());
   }

}
