/*
 * These tests drive Application windows on a real Swing desktop, and they are skipped when the
 * environment is headless. Desk supplies the desktop and the main frame to Application through its
 * static frame factory. It also hosts the ToolWindowBar, whose tabs select, restore and detach
 * windows. Before each test, setUp installs a fresh Desk on the event thread. Afterwards, tearDown
 * closes every window opened through open, disposes the frame and clears the factory. Each test
 * runs its whole body inside one invokeAndWait.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ApplicationWindowTest {

	/** Stands in for the main window's frame factory: one desktop with its window tab bar. */
	static final class Desk implements FrameFactory, DockHost {
		final JFrame main = new JFrame();
		final JDesktopPane desktop = new JDesktopPane();
		/**
		 * The bar gets this Desk as its DockHost, so acceptTab on a dragged tab calls back into
		 * the Desk being built.
		 */
		final ToolWindowBar bar = new ToolWindowBar(new DockState(), this);

		Desk() {
			// The desktop and the bar share one LayeredToolbarPane in the frame's centre. Showing
			// the frame needs a display, which the assumption in setUp ensures.
			main.getContentPane().add(new LayeredToolbarPane(desktop, bar), BorderLayout.CENTER);
			main.setSize(800, 600);
			main.setVisible(true);
		}

		/**
		 * Attaching and detaching only repaint the host's tab. The tab therefore stays on the bar
		 * while a window is detached, which detachToAFrameOfItsOwnAndBack checks.
		 */
		public void attachFrame(ComponentHost host, Application parent) {
			bar.repaintTab(host);
		}

		public void detachFrame(ComponentHost host, Application parent) {
			bar.repaintTab(host);
		}

		/**
		 * Every host gets the same desktop, whatever the host.
		 */
		public JDesktopPane createDesktopPane(ComponentHost host) {
			return desktop;
		}

		public JFrame createFrameWindow(ComponentHost host) {
			return main;
		}

		/**
		 * Removing a frame restores its tab instead of dropping it. Only hideFrame takes a tab off
		 * the bar.
		 */
		public void removeFrame(ComponentHost host) {
			bar.restoreTab(host);
		}

		/**
		 * The windowed flag is ignored, and every internal frame gets an empty title and the same
		 * four true flags.
		 */
		public JInternalFrame createInternalFrame(Application parent, boolean windowed) {
			return new InternalFrame(parent, "", true, true, true, true);
		}

		public void showFrame(ComponentHost host) {
			bar.addTab(host);
		}

		public void hideFrame(ComponentHost host) {
			bar.removeTab(host);
		}

		public void setFrameLayer(ComponentHost host, int layer) {
			host.setLevel(layer);
		}

		public void acceptTab(ComponentHost item, ToolWindowBar target) {
			item.deactivate();
		}

		/**
		 * Scans the bar's children and matches a tab by the identity of its host. It returns null
		 * when no tab is left, which is how the tests check that a closed window's tab is gone.
		 */
		DockTab tabOf(Application app) {
			for (Component c : bar.getComponents()) {
				if (c instanceof DockTab && DockTab.hostOf((DockTab) c) == app.getHost()) {
					return (DockTab) c;
				}
			}
			return null;
		}
	}

	/**
	 * A minimal Application whose root panel holds a label with its title, so every window has
	 * some content.
	 */
	static final class Doc extends Application {
		Doc(String title) {
			super(title, null, 0, new ArrowIcon(false), 1, -1);
			getRootPanel().add(new JLabel(title));
		}
	}

	private Desk desk;
	private final List<Application> opened = new ArrayList<>();

	@BeforeEach
	void setUp() throws Exception {
		// The assumption skips the test rather than failing it, since creating the JFrame cannot
		// work headless.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			desk = new Desk();
			// The frame factory is static, so tearDown must reset it to null; otherwise later
			// tests would reuse this disposed Desk.
			Application.setFrameFactory(desk);
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Application app : opened) {
				app.close();
			}
			if (desk != null) {
				desk.main.dispose();
			}
			Application.setFrameFactory(null);
		});
	}

	/**
	 * The window is recorded before show, so tearDown closes it even if show throws.
	 */
	private Doc open(String title) {
		Doc doc = new Doc(title);
		opened.add(doc);
		doc.show();
		return doc;
	}

	@Test
	void twoWindowsOnTheDesktopSwitchThroughTheTabBar() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Doc first = open("first");
			Doc second = open("second");
			assertSame(desk.desktop, first.internalFrame.getDesktopPane());
			assertSame(desk.desktop, second.internalFrame.getDesktopPane());
			// The most recently shown window becomes current.
			assertSame(second, Application.getCurrent());

			second.getHost().setMode(WindowState.MAXIMIZED);
			assertTrue(second.internalFrame.isMaximum());
			assertEquals(WindowState.MAXIMIZED, second.getHost().getMode());

			second.getHost().setMode(WindowState.ICONIFIED);
			assertTrue(second.internalFrame.isIcon());
			assertEquals(WindowState.ICONIFIED, second.getHost().getMode());

			DockTab firstTab = desk.tabOf(first);
			assertNotNull(firstTab);
			firstTab.doClick();
			assertSame(first, Application.getCurrent());
			assertTrue(first.internalFrame.isSelected());

			desk.tabOf(second).doClick();
			assertFalse(second.internalFrame.isIcon());
			// Clicking the tab de-iconifies the window but keeps the maximised state it had before
			// it was iconified.
			assertTrue(second.internalFrame.isMaximum(), "a window iconified while maximised comes back maximised");
			assertSame(second, Application.getCurrent());
			assertFalse(first.internalFrame.isSelected());

			second.getHost().setMode(WindowState.NORMAL);
			assertEquals(WindowState.NORMAL, second.getHost().getMode());

			second.close();
			assertNull(desk.tabOf(second));
			// Closing clears internalFrame as well as the tab.
			assertNull(second.internalFrame);
		});
	}

	@Test
	void detachToAFrameOfItsOwnAndBack() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Doc doc = open("doc");
			Component content = doc.getRootPanel();
			DockTab tab = desk.tabOf(doc);

			// The tab's overlay button toggles detachment. The first click moves the same root
			// panel into a JFrame of its own; the second click puts it back on the desktop and
			// disposes that window.
			DockTab.getOverlay(tab).doClick();
			assertNull(doc.internalFrame);
			assertNotNull(doc.getWindow());
			assertTrue(doc.getWindow().isVisible());
			assertSame(content, doc.getWindow().getContentPane());
			assertSame(doc.getWindow(), doc.getHost().getComponent());
			assertSame(tab, desk.tabOf(doc), "the tab stays while the window is detached");

			JFrame window = doc.getWindow();
			DockTab.getOverlay(tab).doClick();
			assertNull(doc.getWindow());
			assertFalse(window.isDisplayable());
			assertSame(desk.desktop, doc.internalFrame.getDesktopPane());
			assertSame(content, doc.internalFrame.getContentPane());
		});
	}
}
