package solsavo.viewer.text;

import java.awt.Container;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.JPanel;

/**
 * Hierarchy listener that reconfigures the string table and repaints
 * all of its components when the parent of the main panel is resized.
 */
class StringTableAncestorListener extends HierarchyBoundsAdapter
{
	final StringTableView view;
	
	final JPanel mainPanel;
	
	StringTableAncestorListener(StringTableView view, JPanel mainPanel)
	{
		this.view = view;
		this.mainPanel = mainPanel;
	}
	
	public void ancestorResized(HierarchyEvent e)
	{
		Container parent = mainPanel.getParent();
		
		if (parent == null || e.getChanged() != parent) return;
		
		view.configure();
		view.getMainPanel().repaint();
		view.rowHeader.repaint();
		view.columnHeader.repaint();
	}
}
