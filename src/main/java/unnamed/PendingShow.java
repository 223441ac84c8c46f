/*
 * Holds a dialog's title, items, editable flag and parent until a DebuggerView is supplied;
 * onResult then adds the dialog to that view with the current Application, and onCancel does
 * nothing.
 */
package unnamed;

import java.awt.Component;

class PendingShow implements ActionCallback {
   private String title;
   private String[] items;
   private boolean editable;
   private Component parent;

   PendingShow(String title, String[] items, boolean editable, Component parent) {
      this.title = title;
      this.items = items;
      this.editable = editable;
      this.parent = parent;
   }

   @Override
   public void onResult(DebuggerView view) {
      view.addDialog(this.title, this.items, this.editable, Application.getCurrent(), this.parent);
   }

   @Override
   public void onCancel() {
   }
}
