package solsavo.viewer.text;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.JPanel;

/**
 * Calls configure() on the view when the parent of the main panel
 * is resized.
 */
class StringListAncestorListener extends HierarchyBoundsAdapter
{
	final StringListView view;
	
	final JPanel mainPanel;
	
	StringListAncestorListener(StringListView view, JPanel mainPanel)
	{
		this.view = view;
		this.mainPanel = mainPanel;
	}
		
	public void ancestorResized(HierarchyEvent e)
	{
		if (e.getChanged() != mainPanel.getParent()) return;
		
		view.configure();
	}
}
