/*
 * Shows a dock tab's overlay when the mouse enters, but only if the tab's bar state counts as
 * shown. Hides the overlay on every exit whatever the state, so an overlay is not left visible
 * after the pointer leaves.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverVisibilityListener extends MouseAdapter {
    final DockTab dockTab;
    final ToolWindowBar toolWindowBar;
    
    HoverVisibilityListener(DockTab dockTab, ToolWindowBar toolWindowBar) {
        this.dockTab = dockTab;
        this.toolWindowBar = toolWindowBar;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (DockState.isShown(dockTab.toolWindowBar.state)) {
            DockTab.getOverlay(dockTab).setVisible(true);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        DockTab.getOverlay(dockTab).setVisible(false);
    }
}
