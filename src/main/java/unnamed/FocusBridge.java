/*
 * Bridge between the editor pane and the application's main window. It forwards titles and events
 * to static ActionRouter calls, drives the busy indicator, and moves keyboard focus.
 */
package unnamed;

import java.awt.Component;

class FocusBridge implements ComponentHost3 {

  final EditorPane2 editorPane;


  FocusBridge(EditorPane2 editorPane) {
    this.editorPane = editorPane;
  }

  public void setTitle(String title) {
    ActionRouter.runCommand(title + "", null, 0);
  }

  public void refresh() {
    // refresh pushes a wait state and close pops it, so each refresh should be paired with a
    // close.
    BusyIndicator.pushWait();
  }

  public void close() {
    BusyIndicator.popWait();
  }

  public Component getComponent() {
    return ActionRouter.getMainWindow().getFocusOwner();
  }

  /**
   * The component argument is not used; focus first leaves focusComponent, if set, then
   * focusContainer moves up a cycle when forward and down a cycle otherwise.
   */
  public void attach(Component component, boolean forward) {
    if (this.editorPane.focusComponent != null) {
      if (forward) {
        this.editorPane.focusComponent.transferFocus();
      } else {
        this.editorPane.focusComponent.transferFocusBackward();
      }
    }

    if (forward) {
      this.editorPane.focusContainer.transferFocusUpCycle();
    } else {
      this.editorPane.focusContainer.transferFocusDownCycle();
    }

  }

  public boolean isActive() {
    return ActionRouter.getMainWindow().isWindowActive();
  }

  public void handleEvent(Command command) {
    ActionRouter.handleEvent(command);
  }
}
