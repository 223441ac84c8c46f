/*
 * Routes host calls to global helpers. Closing pushes a busy indicator and refreshing pops it, so
 * each close should be matched by a later refresh. Titles go to the action router's message
 * display.
 */
package unnamed;

import java.awt.Component;

class RecordHandler implements ComponentHost3
{
   final AppearancePanel appearancePanel;
   RecordHandler(final AppearancePanel appearancePanel)
   {
      super();
      this.appearancePanel = appearancePanel;
   }

   @Override
   public void handleEvent(final Command event)
   {
      // do nothing
   }

   @Override
   public void refresh()
   {
      BusyIndicator.popWait();
   }

   @Override
   public void setTitle(final String title)
   {
      ActionRouter.showMessage(title + "", null, 0);
   }

   @Override
   public Component getComponent()
   {
      // Returns whichever component currently owns focus, not a component kept by this host.
      return ActionRouter.getFocusManager().getFocusOwner();
   }

   @Override
   public void close()
   {
      BusyIndicator.pushWait();
   }

   @Override
   public boolean isActive()
   {
      return true;
   }

   @Override
   public void attach(final Component component,
                      final boolean input)
   {
      // do nothing
   }
}
