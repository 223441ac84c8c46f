/*
 * Label whose foreground is, on each query, the host owner's active or inactive color, chosen by
 * ColorLabelHost.isActive.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

class ForegroundLabel extends JLabel 
{
	final ColorLabelHost host;

	ForegroundLabel(ColorLabelHost host)
	{
		this.host = host;
		super();
	}

	@Override
	public Color getForeground()
	{
		return ColorLabelHost.isActive(host) 
			? host.owner.activeForeground
			: host.owner.inactiveForeground;
	}
	
}
