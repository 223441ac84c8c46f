/*
 * Action that moves keyboard focus up out of the current focus traversal cycle from a
 * DockableFrame. It is the counterpart of FocusDownAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FocusUpAction extends AbstractAction {
    final DockableFrame panel;
    final Application owner;

    FocusUpAction(DockableFrame panel, Application application) {
        this.panel = panel;
        this.owner = application;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.transferFocusUpCycle();
    }
}
