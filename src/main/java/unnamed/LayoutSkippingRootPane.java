/*
 * A root pane that mirrors its host's opacity and, under one set of conditions, skips its own
 * layout. It runs the normal JRootPane layout unless the host's view state is dirty, the host is
 * neither hidden nor collapsed, the owner has a root pane, the view state has a current entry, and
 * ComponentModel.canLayout accepts that entry's anchor; in that case doLayout does nothing.
 */
package unnamed;

import javax.swing.JRootPane;

class LayoutSkippingRootPane extends JRootPane
{
	LayoutSkippingRootPane(ColorLabelHost host, ComponentModel componentModel)
	{
		this.host = host;
		this.componentModel = componentModel;
		super();
	}

	public void doLayout()
	{
		if ((ColorLabelHost.getViewState(host)) != null && ViewState2.isDirty(ColorLabelHost.getViewState(host))
				&& !(ColorLabelHost.isHidden(host)) && (host.owner.rootPane != null))
		{
			if (ColorLabelHost.isCollapsed(host))
			{
				super.doLayout();
				return;
			}

			ViewerEntry2 viewEntry;
			if ((viewEntry = ViewState2.getCurrent(ColorLabelHost.getViewState(host))) == null)
			{
				super.doLayout();
				return;
			}
			
			// the owner lays out the pane itself when it can
			if (!ComponentModel.canLayout(host.owner, host, viewEntry.getAnchor()))
			{
				super.doLayout();
				return;
			}
		}
		else
		{
			super.doLayout();
		}
	}

	public boolean isOpaque()
	{
		return host.isOpaque();
	}

	final ComponentModel componentModel;
	final ColorLabelHost host;
}
