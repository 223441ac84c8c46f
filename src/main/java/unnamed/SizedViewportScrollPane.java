/*
 * ComponentWrapper with a font-bounded preferred size that also gives its viewport the view's
 * background after each look-and-feel update.
 */
package unnamed;

import java.awt.Component;

class SizedViewportScrollPane extends ComponentWrapper {

   final EntryListDialog2 entryDialog;

   SizedViewportScrollPane(EntryListDialog2 dlg, Component view, int columns, int rows) {
      super(view, columns, rows);
      entryDialog = dlg;
   }

   public void updateUI() {
      super.updateUI();
      // This runs after super.updateUI so the new colours apply, and it expects a view to be
      // present.
      getViewport().setBackground(getViewport().getView().getBackground());
   }

}
