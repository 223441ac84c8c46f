/*
 * Starts the program in a fixed order: the wheel event queue, the app directories from the class
 * location, the native library, the config check, the crash reporter and the settings, then, on
 * the event thread, the look and feel and the splash. start later builds the ActionRouter from the
 * same gc, second argument and library result that the splash was given.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nativ.NativeLoader;

/**
 * The program's start: prepares the directories, the native helper, the settings and the look and feel, shows the
 * splash, and builds the main window when the splash first paints.
 */
public final class Main {
	private Main() {
	}

	public static void main(final String[] args) throws InterruptedException, InvocationTargetException {
		// Pushed first, so that events from here on go through this queue.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new PreciseWheelEventQueue());

		final File rootDir = ClassPathUtil.getClassDirectory(Main.class);
		AppDirectories.initDirs(rootDir);

		// Given the class directory's parent; the returned text becomes a line on the splash and
		// is also passed on to start.
		final String libLoadResult = NativeLoader.loadLibrary(rootDir.getParentFile());

		// args[0] is optional; a non-null result is an error message, which is shown before the
		// process exits with status 1.
		final String configError = AppDirectories2.checkDirectory(args.length > 0 ? args[0] : null);
		if (configError != null) {
			MessageDialog.showError(null, configError);
			AccessChecker.exitProcess(1);
		}

		final Runtime.Version java = Runtime.version();
		// Crash reports get the running Java's feature, interim and update numbers, e.g. 17, 0 and
		// 8 for Java 17.0.8.
		CrashReporter.install(new CrashReportConfig(java.feature(), java.interim(), java.update()));

		final AppState settings = AppState.getInstance();

		SwingUtilities.invokeAndWait(() -> {
			String laf = settings.getString(AppState.LOOK_AND_FEEL);
			// An unset or empty setting falls back to the platform's system look and feel.
			if (laf == null || laf.isEmpty()) {
				laf = UIManager.getSystemLookAndFeelClassName();
			}
			settings.applyLaf(laf, laf, null);

			final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getDefaultConfiguration();
			final DeferredVisibility starter = new DeferredVisibility();
			final JFrame dummyFrame = new JFrame();
			// args[1] is optional and is handed on unchanged to start.
			final String fbInitDir = args.length > 1 ? args[1] : null;
			final StarterCanvas splash = new StarterCanvas(gc, null, rootDir.getName(),
					new Rectangle2D.Double(0.1, 0.2, 0.8, 0.3), findFontFile(AppDirectories.getLibDir()),
					Font.TRUETYPE_FONT, new String[] {libLoadResult}, new Rectangle2D.Double(0.1, 0.6, 0.8, 0.1),
					System.getProperty("java.version"), new Rectangle2D.Double(0.1, 0.85, 0.8, 0.08), 1,
					new Dimension(480, 300), starter, gc, dummyFrame, fbInitDir, libLoadResult);
			splash.addWindowListener(new SplashWindowListener(splash, starter));
			splash.setVisible(true);
		});
	}

	/** Called once, on the splash's first paint: builds the main window and hands it to the starter to show. */
	static void start(final DeferredVisibility starter, final GraphicsConfiguration gc, final JFrame dummyFrame,
			final String fbInitDir, final String libLoadResult) {
		final ActionRouter router = new ActionRouter(gc, fbInitDir, libLoadResult);
		starter.setComponent(router);
		if (dummyFrame != null) {
			dummyFrame.dispose();
		}
	}

	/**
	 * Returns the first .ttf file, matched ignoring case, in listFiles order, which is not fixed;
	 * returns null if dir is null, cannot be listed or holds no such file.
	 */
	private static File findFontFile(final File dir) {
		final File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (final File file : files) {
				if (StringEscapes.endsWithIgnoreCase(file.getName(), ".ttf")) {
					return file;
				}
			}
		}
		return null;
	}
}
