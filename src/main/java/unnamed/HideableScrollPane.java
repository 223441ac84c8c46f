/*
 * Scroll pane that shrinks to zero size while its dialog is updating details, and at other times
 * asks for no width of its own.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class HideableScrollPane extends JScrollPane {

   final MemberSelectDialog dialog;

   HideableScrollPane(MemberSelectDialog dlg, Component view) {
      super(view);
      dialog = dlg;
   }

   /**
    * A zero minimum while dialog.updatingDetails is set lets the layout squeeze the pane away
    * entirely.
    */
   public Dimension getMinimumSize() {
      if (dialog.updatingDetails) {
         return new Dimension(0, 0);
      }
      return super.getMinimumSize();
   }

   public Dimension getPreferredSize() {
      if (dialog.updatingDetails) {
         return new Dimension(0, 0);
      }
      Dimension pref = super.getPreferredSize();
      // Width 0 leaves horizontal space to the layout; only the height from the view is requested.
      pref.width = 0;
      return pref;
   }

}
