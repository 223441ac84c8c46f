/*
 * Action that sends Command.ZERO through ActionRouter's static dispatch every time it fires;
 * nothing in the incoming event affects what is sent.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {
    final ComponentBinder componentBinder;

    ResetAction(ComponentBinder binder) {
        this.componentBinder = binder;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        ActionRouter.dispatch(Command.ZERO);
    }
}
