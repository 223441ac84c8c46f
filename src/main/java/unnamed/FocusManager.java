/*
 * Focus helpers built on the current KeyboardFocusManager's focus owner. holdsFocus treats a
 * component as focused when it, or any component inside it, owns the focus.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;

import javax.swing.SwingUtilities;

final class FocusManager {
    private FocusManager() {
    }

    static void claim(Component component) {
        if (!holdsFocus(component)) {
            component.requestFocusInWindow();
        }
    }

    static void refresh(Component component) {
        // Focus is requested again only when the owner lies within the component, so focus never
        // moves to a different component.
        if (holdsFocus(component)) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner().requestFocusInWindow();
        }
    }

    static void bringToFront(Frame frame) {
        // Only the iconified bit is cleared, so a maximized frame comes back maximized.
        if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
            frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
        }
        frame.setVisible(true);
        frame.toFront();
        frame.requestFocus();
    }

    private static boolean holdsFocus(Component component) {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return owner != null && (owner == component || SwingUtilities.isDescendingFrom(owner, component));
    }
}
