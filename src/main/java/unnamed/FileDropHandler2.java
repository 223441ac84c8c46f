/*
 * Accepts a drop at any location and hands the files to the router's openFiles. On modern macOS
 * the call is deferred to the Swing event thread; elsewhere it is made directly on the calling
 * thread.
 */
package unnamed;

import java.awt.Point;
import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;

// Handles external files dropped onto the application window
class FileDropHandler2 implements FileDropListener {
    final ActionRouter router;

    FileDropHandler2(final ActionRouter router) {
        this.router = router;
    }

    @Override
    public void dropFiles(final List<File> files, final Point dropLocation) {
        if (Platform.isMacModern()) {
            SwingUtilities.invokeLater(() -> router.openFiles(files, false, -1));
        } else {
            router.openFiles(files, false, -1);
        }
    }

    @Override
    public boolean canDrop(final Point location) {
        return true;
    }
}
