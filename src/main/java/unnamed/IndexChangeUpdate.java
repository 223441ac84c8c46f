package unnamed;

import javax.swing.SwingUtilities;

class IndexChangeUpdate extends ViewerUpdateImpl {

   final ReportedSource owner;

   IndexChangeUpdate(ReportedSource owner, boolean reset, boolean debug) {

      super(reset, debug);
      this.owner = owner;
   }

   @Override
   public void changeIndexes(String indexes) {

      owner.setIndexes(indexes);

      // The view refresh runs on the event dispatch thread.

      SwingUtilities.invokeLater(() -> owner.refreshView());
   }
}
