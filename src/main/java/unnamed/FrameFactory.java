/*
 * Declares the operations for creating, attaching, detaching, showing, hiding, layering and
 * removing the frames, desktop pane and window that a ComponentHost or Application uses.
 */
package unnamed;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public interface FrameFactory {
	void attachFrame(ComponentHost host, Application parent);
	void detachFrame(ComponentHost host, Application parent);
	JDesktopPane createDesktopPane(ComponentHost host);
	JFrame createFrameWindow(ComponentHost host);
	void removeFrame(ComponentHost host);
	JInternalFrame createInternalFrame(Application parent, boolean windowed);
	void showFrame(ComponentHost host);
	void hideFrame(ComponentHost host);
	void setFrameLayer(ComponentHost host, int layer);
}
