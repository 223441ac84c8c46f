package unnamed;

import java.beans.PropertyVetoException;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Desktop manager that confines the selection to the clicked frame's desktop pane. Activating a
 * frame first deselects the selected frame of every other pane in the router's layers, then lets
 * the default manager activate the clicked frame.
 */
class ExclusiveFrameDesktopManager extends DefaultDesktopManager
{
	final ActionRouter router;
	ExclusiveFrameDesktopManager(ActionRouter router)
	{
		this.router = router;
	}
	@Override
	public void activateFrame(JInternalFrame clicked)
	{
		// Deselect any selected frames not on the same desktop
		// as the clicked frame.
		JDesktopPane clickedInDesktop = clicked.getDesktopPane();
		for (FrameHolder holder : router.layers) {
			if (holder.desktopPane != clickedInDesktop) {
				JInternalFrame selFrame = holder.desktopPane.getSelectedFrame();
				if (selFrame != null) {
					try {
						// A vetoed deselection is ignored, so that frame stays selected.
						selFrame.setSelected(false);
					} catch (PropertyVetoException ignore) {;}
				}
			}
		}
		super.activateFrame(clicked);
	}
}
