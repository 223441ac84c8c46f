/*
 * Adapts ApplicationControl callbacks onto one ActionRouter. Reset and event handling are
 * forwarded at once, while exit and raise are queued on the Swing event thread and act only when a
 * ready flag is set.
 */
package unnamed;

import javax.swing.SwingUtilities;

// App lifecycle listener - handles application state changes and events
class AppLifecycleListener implements ApplicationControl {
    final ActionRouter router;

    AppLifecycleListener(final ActionRouter router) {
        this.router = router;
    }

    @Override
    public void resetState() {
        ActionRouter.resetAll();
    }

    @Override
    public void exit() {
        // Queued with invokeLater so the ready check and the exit both run on the event dispatch
        // thread, after events already pending.
        SwingUtilities.invokeLater(() -> {
            if (ActionRouter.instance.ready) {
                router.exitApplication();
            }
        });
    }

    @Override
    public void handleEvent(final String eventType, final int width, final char param) {
        router.handleEvent(eventType, width, param);
    }

    @Override
    public void raise() {
        SwingUtilities.invokeLater(() -> {
            if (router.ready) {
                FocusManager.bringToFront(router);
                router.repaint();
            }
        });
    }
}
