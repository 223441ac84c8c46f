/*
 * Declares the lifecycle of a frame's view: binding, attaching, activating, refreshing,
 * recreating, replacing content and disposing.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JComponent;

public interface FrameView {
	void activate();
	void attach(ExecutionContext ctx);
	Component getComponent();
	void refresh();
	void recreate();
	void setContentComponent(JComponent content);
	void dispose();
	void bindFrame(Application frame, boolean visible);
}
