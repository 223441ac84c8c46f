package solsavo.viewer.presentation;

import java.awt.Container;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

/**
 * Listens for move and resize events of the present panel. In either case, reconfigures
 * the view.
 */
class ListViewAncestorListener extends HierarchyBoundsAdapter
{
	public void ancestorMoved(HierarchyEvent e)
	{
		if (e.getChanged() != listView.panel.getParent())
			return;
		
		listView.configure();
	}
	
	
	public void ancestorResized(HierarchyEvent e)
	{
		Container viewport = listView.panel.getParent();
		if (viewport == null)
			return;
		
		if (e.getChanged() != viewport.getParent())
			return;
		
		listView.configure();
	}
	
	
	private final BasicPresentationListView listView;

	
	ListViewAncestorListener(BasicPresentationListView listView)
	{
		this.listView = listView;
	}
}
