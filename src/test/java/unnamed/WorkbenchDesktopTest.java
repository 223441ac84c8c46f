/*
 * Paints ComponentModel's desktop into an image and checks two things. Its corner must show the
 * plain background while the callbacks report suspended, and must differ once they stop. Replacing
 * the callbacks must report the old and new ones to the ScopeHost. Both interfaces are implemented
 * with dynamic proxies that answer only the methods the tests need.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WorkbenchDesktopTest {
	/**
	 * isSuspended returns the array's current value, so the test can flip it between refreshes;
	 * every other method returns null.
	 */
	private static ViewerCallbacks callbacks(boolean[] suspended) {
		return (ViewerCallbacks)Proxy.newProxyInstance(ViewerCallbacks.class.getClassLoader(), new Class<?>[] {ViewerCallbacks.class},
			(proxy, method, args) -> method.getName().equals("isSuspended") ? suspended[0] : null);
	}

	private static int cornerPixel(ComponentModel model) {
		model.desktop.setSize(40, 40);
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		model.desktop.paintComponent(g);
		g.dispose();
		return image.getRGB(0, 0);
	}

	@Test
	void theDesktopIsHatchedWhileTheProgramRuns() throws Exception {
		boolean[] suspended = {true};
		int[] pixels = new int[3];
		SwingUtilities.invokeAndWait(() -> {
			ComponentModel model = new ComponentModel(callbacks(suspended), false, true, false, null);
			model.refresh();
			pixels[0] = cornerPixel(model);
			suspended[0] = false;
			model.refresh();
			pixels[1] = cornerPixel(model);
			// The image is opaque RGB, so its pixels carry alpha 0xFF; the background is given
			// full alpha the same way before comparing.
			pixels[2] = model.getBackground().getRGB() | 0xFF000000;
		});
		assertEquals(pixels[2], pixels[0]);
		assertNotEquals(pixels[2], pixels[1]);
	}

	@Test
	void aNewSourceIsReportedToTheWindowAroundTheWorkbench() throws Exception {
		List<Object[]> changes = new ArrayList<>();
		ScopeHost host = (ScopeHost)Proxy.newProxyInstance(ScopeHost.class.getClassLoader(), new Class<?>[] {ScopeHost.class},
			(proxy, method, args) -> {
				if (method.getName().equals("onItemChanged")) {
					changes.add(args);
				}
				return null;
			});
		ViewerCallbacks first = callbacks(new boolean[] {true});
		ViewerCallbacks second = callbacks(new boolean[] {true});
		Object[] context = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			ComponentModel model = new ComponentModel(first, false, true, false, host);
			model.setCallbacks(second);
			context[0] = model.getSourceContext();
		});
		assertSame(second, context[0]);
		// Only setCallbacks is reported, once, with the old callbacks first and the new ones
		// second; the constructor's callbacks cause no report.
		assertEquals(1, changes.size());
		assertSame(first, changes.get(0)[0]);
		assertSame(second, changes.get(0)[1]);
	}
}
