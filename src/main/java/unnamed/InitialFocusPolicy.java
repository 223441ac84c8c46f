/*
 * Focus traversal policy that gives a JWindow's default button first focus when the policy accepts
 * it; other windows, and windows with no acceptable default button, get the layout-order initial
 * component. One shared instance is built when the class loads and getInstance returns it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.LayoutFocusTraversalPolicy;

public class InitialFocusPolicy extends LayoutFocusTraversalPolicy {
    private static InitialFocusPolicy instance;

    static {
        instance = new InitialFocusPolicy();
    }

    @Override
    public Component getInitialComponent(final Window window) {
        if (window instanceof JWindow) {
            final JRootPane rootPane = ((JWindow)window).getRootPane();
            if (rootPane != null) {
                final JButton defaultButton = rootPane.getDefaultButton();
                // accept applies the layout policy's eligibility checks (visible, displayable,
                // enabled, focusable), so a disabled or hidden default button is passed over.
                if (defaultButton != null && this.accept(defaultButton)) {
                    return defaultButton;
                }
            }
        }

        final Component initial = super.getInitialComponent(window);
        return initial;
    }

    public static InitialFocusPolicy getInstance() {
        return instance;
    }
}
