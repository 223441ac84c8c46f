/*
 * Holds one static registry shared by all subclasses, with weak references to root panes and to
 * the last activated window, so the registry alone never keeps closed windows in memory. The
 * shared window listener feeds it: activation records the window, and closing unregisters the
 * window's root pane. Subclasses supply only the component that should take focus first.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Keeps track of the separate top-level windows of the document windows: their root panes, and which of them
 * was active last.
 */
public abstract class DesktopController {

	static final RootRegistry rootRegistry = new RootRegistry();

	/**
	 * One listener instance serves every window. On close, it removes itself from that window, so
	 * the window drops its reference to the listener.
	 */
	static final WindowListener windowListener = new WindowAdapter() {
		@Override
		public void windowActivated(WindowEvent e) {
			rootRegistry.setLastActive(e.getWindow());
		}

		@Override
		public void windowClosed(WindowEvent e) {
			Window window = e.getWindow();
			JRootPane rootPane = SwingUtilities.getRootPane(window);
			if (rootPane != null) {
				rootRegistry.unregister(rootPane);
			}
			window.removeWindowListener(this);
		}
	};

	/**
	 * A null or empty document name returns the title unchanged, even a null one. An empty title
	 * yields just the name. For example, ("Editor", "a.txt") gives "Editor - a.txt".
	 */
	static String createTitle(String title, String documentName) {
		if (documentName == null || documentName.isEmpty()) {
			return title;
		}
		if (title == null || title.isEmpty()) {
			return documentName;
		}
		return title + " - " + documentName;
	}

	abstract Component getPreferredFocusComponent();

	static final class RootRegistry {
		private final List<WeakReference<JRootPane>> rootPanes = new ArrayList<>();
		private WeakReference<Window> lastActive;

		/**
		 * Purges cleared references first, then compares by identity, so the same pane registered
		 * twice appears only once.
		 */
		void register(JRootPane rootPane) {
			purge();
			for (WeakReference<JRootPane> ref : rootPanes) {
				if (ref.get() == rootPane) {
					return;
				}
			}
			rootPanes.add(new WeakReference<>(rootPane));
		}

		/**
		 * Removes the matching pane and any cleared references in the same pass.
		 */
		void unregister(JRootPane rootPane) {
			Iterator<WeakReference<JRootPane>> it = rootPanes.iterator();
			while (it.hasNext()) {
				JRootPane p = it.next().get();
				if (p == null || p == rootPane) {
					it.remove();
				}
			}
		}

		/**
		 * Returns a fresh list, so callers can change it without touching the registry.
		 */
		List<JRootPane> getRootPanes() {
			purge();
			List<JRootPane> result = new ArrayList<>();
			for (WeakReference<JRootPane> ref : rootPanes) {
				result.add(ref.get());
			}
			return result;
		}

		void setLastActive(Window window) {
			lastActive = new WeakReference<>(window);
		}

		/**
		 * Returns null when nothing was activated, the window was collected, or it is no longer
		 * displayable, for example after dispose.
		 */
		Window getLastActive() {
			Window window = lastActive == null ? null : lastActive.get();
			return window != null && window.isDisplayable() ? window : null;
		}

		private void purge() {
			rootPanes.removeIf(ref -> ref.get() == null);
		}
	}
}
