/*
 * Swing action that, when fired, passes an UP command to the static ActionRouter.handleCommand.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpStepAction extends AbstractAction {
  final ComponentBinder binder;

  UpStepAction(final ComponentBinder binder) {
    super();
    this.binder = binder;
  }

  public void actionPerformed(final ActionEvent evt) {
    ActionRouter.handleCommand(Command.UP);
  }
}
