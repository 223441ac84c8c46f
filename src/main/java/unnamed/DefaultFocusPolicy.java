/*
 * Focus traversal policy that lets a desktop controller pick which component gets default focus in
 * a container, and falls back to the standard layout-order choice when the controller's pick does
 * not apply.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

class DefaultFocusPolicy extends LayoutFocusTraversalPolicy {
    final DesktopController controller;

    DefaultFocusPolicy(final DesktopController desktopController) {
        this.controller = desktopController;
    }

    @Override
    public Component getDefaultComponent(final Container container) {
        final Component preferred = this.controller.getPreferredFocusComponent();
        // The preferred component is used only when it is non-null and lies inside the container
        // being asked, so a component outside that container is never returned as its default.
        if (preferred != null && SwingUtilities.isDescendingFrom(preferred, container)) {
            return preferred;
        } else {
            final Component fallback = super.getDefaultComponent(container);
            return fallback;
        }
    }
}
