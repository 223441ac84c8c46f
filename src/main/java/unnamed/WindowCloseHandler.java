/*
 * Window listener that, once the dialog's window is closed, removes the dialog's callback from the
 * toolbar host's hooks.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
    final ToolbarHost hook;
    final DialogCallback callback;
    final PromptDialog self;

    WindowCloseHandler(final PromptDialog dialog, final ToolbarHost host, final DialogCallback dialogCallback) {
        this.self = dialog;
        this.hook = host;
        this.callback = dialogCallback;
    }

    @Override
    public void windowClosed(final WindowEvent event) {
        // windowClosed fires after the window is disposed, not when close is first requested, so
        // the hook stays registered until disposal.
        this.hook.removeHook(this.callback);
    }
}
