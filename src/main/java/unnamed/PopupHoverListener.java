/*
 * Mouse listener that shows an OverlayButton while the pointer is over the component it is
 * attached to.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupHoverListener extends MouseAdapter {
    final DockTab dockTab;
    final OverlayButton popup;

    PopupHoverListener(OverlayButton popup, DockTab dockTab) {
        this.popup = popup;
        this.dockTab = dockTab;
    }

    @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
    public void mouseEntered(MouseEvent mouseEvent) {
        this.popup.setVisible(true);
    }

    @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
    public void mouseExited(MouseEvent mouseEvent) {
        // Hides the button again when the pointer leaves, so it appears only during hover.
        this.popup.setVisible(false);
    }
}
