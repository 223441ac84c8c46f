/*
 * Copies the owner's bounds into savedBounds on every move or resize. It only does so while the
 * window is in Frame.NORMAL state, so maximized or iconified geometry never replaces the stored
 * bounds.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class BoundsTracker extends ComponentAdapter {
    final PersistentWindow owner;

    BoundsTracker(PersistentWindow owner) {
        this.owner = owner;
    }

    public void componentMoved(ComponentEvent e) {
        if (owner.getExtendedState() != Frame.NORMAL) return;

        owner.savedBounds = owner.getBounds();
    }

    public void componentResized(ComponentEvent e) {
        if (owner.getExtendedState() != Frame.NORMAL) return;

        owner.savedBounds = owner.getBounds();
    }
}
