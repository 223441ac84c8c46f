/*
 * Reacts to only one debug event: when the session finishes, it disposes the window it was given;
 * every other callback does nothing.
 */
package unnamed;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Closes a window of the debug session when the session ends.
 */
class DialogCloser implements DebugListener {
    private final Window window;

    DialogCloser(Window window) {
        this.window = window;
    }

    @Override
    public void onStart(FileReadResult event) {
    }

    @Override
    public void busyStateChanged(FileReadResult event) {
    }

    @Override
    public void debugDone(FileReadResult event) {
        // Disposal is queued onto the Swing event dispatch thread, whatever thread reports the
        // event.
        SwingUtilities.invokeLater(window::dispose);
    }

    @Override
    public void error(FileReadResult event) {
    }

    @Override
    public void message(FileReadResult event) {
    }
}
