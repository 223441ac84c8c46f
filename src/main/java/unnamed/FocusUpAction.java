package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FocusUpAction extends AbstractAction {
    final FocusCyclePanel panel;
    final Application owner;

    FocusUpAction(FocusCyclePanel panel, Application application) {
        this.panel = panel;
        this.owner = application;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.transferFocusUpCycle();
    }
}
