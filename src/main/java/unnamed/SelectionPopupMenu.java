/*
 * A popup whose value is a DockTab; on hiding it refreshes a docked, unexpanded ToolWindowBar and
 * clears the tab's selected flag.
 */
package unnamed;

import java.awt.event.ActionListener;

class SelectionPopupMenu extends ActionPopupMenu<DockTab>
{
	final ToolWindowBar toolWindowBar;

	SelectionPopupMenu(ToolWindowBar toolWindowBar, Object data[], ActionListener l)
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

		// The inherited hide only queues the clearing of the value, so the value is still set here
		// and the tab can be unflagged before the value is set to null.
		if (!flag && getValue() != null)
		{
			getValue().setSelectedFlag(false);
			setValue((DockTab) null);
		}
	}
}
