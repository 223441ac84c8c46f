/*
 * Closes a PersistentWindow by posting a window-closing event to the system event queue, so the
 * window's own close handling runs as if the user had closed it.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

class CloseWindowAction extends AbstractAction {
    final PersistentWindow window;

    CloseWindowAction(PersistentWindow window) {
        this.window = window;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        Toolkit toolkit = this.window.getToolkit();
        // A window without a toolkit has no event queue to post to, so nothing happens.
        if (toolkit == null) {
            return;
        }
        // Event id 201 is WindowEvent.WINDOW_CLOSING.
        WindowEvent windowEvent = new WindowEvent(this.window, 201);
        toolkit.getSystemEventQueue().postEvent(windowEvent);
    }
}
