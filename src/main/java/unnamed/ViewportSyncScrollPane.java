package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane that gives its viewport the view's background colour after each look-and-feel
 * update, holding references to two dialogs.
 */
class ViewportSyncScrollPane extends JScrollPane {

   final ItemListDialog2 itemDialog;
   final EntryListDialog2 entryDialog;

   ViewportSyncScrollPane(ItemListDialog2 dlg, Component view, EntryListDialog2 dlg2) {
      super(view);
      itemDialog = dlg;
      entryDialog = dlg2;
   }

   public void updateUI() {
      super.updateUI();
      // This runs after super.updateUI so the new colours are used, and it expects a view to be
      // present.
      getViewport().setBackground(getViewport().getView().getBackground());
   }

}
