package unnamed;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Keeps the owner's selected frame in step with the host's internal frame. Activation makes it the
 * selected frame. Deactivation clears the selection only while it still points at this frame, so a
 * late deactivation cannot clear a frame that has since taken over.
 */
class FrameSelectionListener extends InternalFrameAdapter
{
	final ComponentModel model;
	final ColorLabelHost host;
	
	FrameSelectionListener(ColorLabelHost host, ComponentModel model)
	{
		this.host = host;
		this.model = model;
	}
	@Override
	public void internalFrameActivated(InternalFrameEvent e)
	{
		if (ColorLabelHost.getFrame(host) != host.owner.selectedFrame) {
			ComponentModel.setSelectedFrame(host.owner, ColorLabelHost.getFrame(host));
		}
	}
	@Override
	public void internalFrameDeactivated(InternalFrameEvent e)
	{
		if (ColorLabelHost.getFrame(host) == host.owner.selectedFrame) {
			ComponentModel.setSelectedFrame(host.owner, null);
		}
	}
}
