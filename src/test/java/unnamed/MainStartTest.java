/*
 * Builds splash windows on the Swing event thread and checks two things. Painting a splash must
 * leave ActionRouter without an instance while Grasp.started is set. A splash line must also be
 * drawn large enough to fill the row it is given. Splash images are written as PNG files into a
 * temporary folder and passed as file URLs. Text areas are given as rectangles in fractions of the
 * image size. Results are taken out of the event-thread lambdas through one-element arrays.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainStartTest {
	@TempDir
	Path dir;

	@Test
	void splashStartsTheProgramOnlyOnce() throws Exception {
		final File image = dir.resolve("splash.png").toFile();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image);
		final DeferredVisibility starter = new DeferredVisibility();
		final StarterCanvas[] splash = new StarterCanvas[1];
		// The started flag is set before the splash is built; painting must then leave
		// ActionRouter without an instance, which the final assertion checks.
		Grasp.started = true;
		SwingUtilities.invokeAndWait(() -> {
			final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getDefaultConfiguration();
			// Fractions of the 40 by 20 image, so the area spans from 4 to 36 pixels across and
			// from 2 to 6 down.
			final Rectangle2D area = new Rectangle2D.Double(0.1, 0.1, 0.8, 0.2);
			splash[0] = new StarterCanvas(gc, toUrl(image), "", area, null, Font.TRUETYPE_FONT, new String[0], area, "",
					area, 1, new Dimension(40, 20), starter, gc, null, null, "");
			final BufferedImage canvas = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
			// Paints into an offscreen image, so the test needs no visible window.
			splash[0].paint(canvas.getGraphics());
			splash[0].dispose();
		});
		assertNull(ActionRouter.getInstance());
	}

	@Test
	void splashLinesAreDrawnInAFontFittedToTheirRow() throws Exception {
		final File image = dir.resolve("white.png").toFile();
		final BufferedImage white = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		// The default graphics colour on a new image is white, so the whole background becomes
		// white and any darker pixel is ink.
		white.getGraphics().fillRect(0, 0, 200, 100);
		ImageIO.write(white, "png", image);
		final int[] inkedRows = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getDefaultConfiguration();
			// A small strip at the image's bottom edge, used for each area other than the text
			// rows.
			final Rectangle2D none = new Rectangle2D.Double(0, 0.95, 0.1, 0.05);
			final SplashWindow splash = new SplashWindow(gc, toUrl(image), "", none, null, Font.TRUETYPE_FONT,
					new String[] {"HHHH"}, new Rectangle2D.Double(0, 0.1, 1, 0.8), "", none, 1, new Dimension(200, 100));
			splash.pack();
			final BufferedImage drawn = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
			drawn.getGraphics().drawImage(splash.buffer, 0, 0, null);
			splash.dispose();
			// Only rows above 90 are scanned, which covers the text area; each row counts at most
			// once, at its first dark pixel.
			for (int y = 0; y < 90; y++) {
				for (int x = 0; x < 200; x++) {
					// A blue channel below 128 on a white background marks a drawn pixel.
					if ((drawn.getRGB(x, y) & 0xff) < 128) {
						inkedRows[0]++;
						break;
					}
				}
			}
		});
		// the row is 80 pixels high; the window's default font would draw the line about 9 high
		assertTrue(inkedRows[0] > 30, inkedRows[0] + " rows");
	}

	/**
	 * Turns the file into a URL and rethrows the checked MalformedURLException unchecked, so that
	 * the event-thread lambdas can call it.
	 */
	private static java.net.URL toUrl(final File file) {
		try {
			return file.toURI().toURL();
		} catch (final java.net.MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}
}
