/*
 * Forwards the attach, detach and change item events to the host's tree methods, each queued on
 * the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class WorkbenchItemListener implements ModelListener
{
   final ComponentHost2 host;
   WorkbenchItemListener(final ComponentHost2 host)
   {
      super();
      this.host = host;
   }

   @Override
   public void onAttach(final ItemsResult e)
   {
      // Queuing keeps tree changes on the event thread even when the event comes from another
      // thread.
      SwingUtilities.invokeLater(() -> host.addTrees(e));
   }

   @Override
   public void onDetach(final ItemsResult e)
   {
      SwingUtilities.invokeLater(() -> host.removeTrees(e));
   }

   @Override
   public void onChange(final ItemsResult e)
   {
      SwingUtilities.invokeLater(() -> host.updateTrees(e));
   }
}
