/*
 * Confirms the main-class dialog when the user double-clicks.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter
{
   final MainClassDialog mainClassDialog;
   DoubleClickListener(final MainClassDialog mainClassDialog)
   {
      super();
      this.mainClassDialog = mainClassDialog;
   }

   @Override
   public void mouseClicked(final MouseEvent e)
   {
      // Only a click count of exactly two confirms, so the third click of a triple click does
      // nothing.
      if (e.getClickCount() == 2)
      {
         mainClassDialog.confirm(command);
      }
   }

   private static final String command;

   static
   {
      command = "";
   }

}
