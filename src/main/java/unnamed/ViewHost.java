package unnamed;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * The host of the main window's content: the project shown, the content component and the bound document window.
 */
public interface ViewHost {
	void attach(ExecutionContext context);

	Component getComponent();

	void refresh();

	void recreate();

	void setContentComponent(JComponent content);

	void activate();

	void dispose();

	/**
	 * bound tells whether the frame is being bound or unbound.
	 */
	void bindFrame(Application frame, boolean bound);
}
