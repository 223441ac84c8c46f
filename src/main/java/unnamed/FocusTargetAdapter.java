/*
 * Acts as a ComponentHost3 that reports the main frame's focus owner and active state and forwards
 * commands to ActionRouter. Its title, close, refresh and attach methods do nothing.
 */
package unnamed;

import java.awt.Component;

class FocusTargetAdapter implements ComponentHost3 {
   final ConsolePanel consolePanel;


   FocusTargetAdapter(ConsolePanel panel) {
      this.consolePanel = panel;
   }

   @Override
   public void setTitle(String title) {}

   @Override
   public Component getComponent() {
      return ActionRouter.getMainFrame().getFocusOwner();
   }

   @Override
   public boolean isActive() {
      return ActionRouter.getMainFrame().isFrameActive();
   }

   @Override
   public void handleEvent(Command command) {
      ActionRouter.dispatch(command);
   }

   @Override
   public void close() {}

   @Override
   public void refresh() {}

   @Override
   public void attach(Component component, boolean flag) {}
}
