/*
 * Swing action that, when fired, passes a DOWN command to the static ActionRouter.handleCommand,
 * ignoring the event details.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DownStepAction extends AbstractAction {
  final ComponentBinder binder;

  DownStepAction(final ComponentBinder binder) {
    super();
    this.binder = binder;
  }

  public void actionPerformed(final ActionEvent evt) {
    ActionRouter.handleCommand(Command.DOWN);
  }
}
