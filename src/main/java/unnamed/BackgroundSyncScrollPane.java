/*
 * Scroll pane that gives its viewport the view's background colour again after each look-and-feel
 * update.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

class BackgroundSyncScrollPane extends JScrollPane {

   final ValueTablePanel valueTablePanel;

   BackgroundSyncScrollPane(ValueTablePanel panel, Component view) {
      super(view);
      valueTablePanel = panel;
   }

   public void updateUI() {
      super.updateUI();
      // This runs after super.updateUI, so it picks up the new colours, and it expects a view to
      // be set.
      getViewport().setBackground(getViewport().getView().getBackground());
   }

}
