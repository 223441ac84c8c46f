package solsavo.viewer.text;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Calls configure() on the view and repaints its components whenever
 * the listened-to component moves.
 */
class StringTableMovedListener extends ComponentAdapter
{
	final StringTableView view;
	
	StringTableMovedListener(StringTableView view)
	{
		this.view = view;
	}
	
	public void componentMoved(ComponentEvent e)
	{
		view.configure();
		view.getMainPanel().repaint();
		view.rowHeader.repaint();
		view.columnHeader.repaint();
	}
}
