/*
 * A popup for a ToolWindowBar that, on hiding, revalidates and repaints the bar when its state
 * counts as docked and the bar is not expanded.
 */
package unnamed;

import java.awt.event.ActionListener;

class RepaintPopupMenu extends ActionPopupMenu<Object>
{
	final ToolWindowBar toolWindowBar;

	RepaintPopupMenu(ToolWindowBar toolWindowBar, Object data[], ActionListener l)
	{
		this.toolWindowBar = toolWindowBar;
		super(data, l);
	}

	public void setVisible(boolean flag)
	{
		super.setVisible(flag);
		if (!flag && DockState.isDocked(toolWindowBar.state) && !toolWindowBar.expanded)
		{
			toolWindowBar.revalidate();
			toolWindowBar.repaint();
		}
	}
}
