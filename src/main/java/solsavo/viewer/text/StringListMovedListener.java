package solsavo.viewer.text;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Calls configure() on the view whenever the listened-to component moves.
 */
class StringListMovedListener extends ComponentAdapter
{
	final StringListView view;
	
	StringListMovedListener(StringListView view)
	{
		this.view = view;
	}
	
	public void componentMoved(ComponentEvent e)
	{
		view.configure();
	}	
}
