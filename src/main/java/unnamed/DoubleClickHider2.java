package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

// hides the list window on a double click of an activatable entry, unless stayUp is on
class DoubleClickHider2 extends MouseAdapter
{
	final JList list;
	final IconToggleButton stayUp;
	final ActionRouter fa;
	DoubleClickHider2(ActionRouter f, JList a, IconToggleButton u)
	{
		list = a;
		stayUp = u;
		fa = f;
	}
	
	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2)
		{
			if (ActionRouter.isActivatable(fa, list.getSelectedIndex())
					&& !stayUp.isOn())
				fa.listWindow.setVisible(false);
		}
	}
}
