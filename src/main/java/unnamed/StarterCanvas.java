/*
 * Splash window that hands application start-up to Main.start the first time it paints, so the
 * splash is drawn before start-up work begins. The constructor forwards the splash layout
 * arguments to SplashWindow and keeps the five start-up values for that call. The static flag
 * Grasp.started keeps this method from starting the application twice.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

final class StarterCanvas extends SplashWindow {
    final DeferredVisibility starter;
    final GraphicsConfiguration graphicsConfig;
    final JFrame dummyFrame;
    final String fbInitDir;
    final String libLoadResult;

    StarterCanvas(final GraphicsConfiguration configuration, final URL url, final String text, final Rectangle2D bounds, final File file, final int number, final String[] texts, final Rectangle2D otherBounds, final String otherText, final Rectangle2D lastBounds, final int otherNumber, final Dimension size, final DeferredVisibility starterValue, final GraphicsConfiguration gc, final JFrame frame, final String initDir, final String loadResult) {
        super(configuration, url, text, bounds, file, number, texts, otherBounds, otherText, lastBounds, otherNumber, size);
        this.starter = starterValue;
        this.graphicsConfig = gc;
        this.dummyFrame = frame;
        this.fbInitDir = initDir;
        this.libLoadResult = loadResult;
    }

    @Override
    public void paint(final Graphics graphics) {
        // The splash content is painted first, so it is already on screen when Main.start runs.
        super.paint(graphics);
        // Start the application only once, on the first paint.
        if (!Grasp.started) {
            // The flag is set before Main.start is called, so a repaint that happens during
            // start-up finds it true and does not start again.
            Grasp.started = true;
            Main.start(this.starter, this.graphicsConfig, this.dummyFrame, this.fbInitDir, this.libLoadResult);
        }

    }
}
