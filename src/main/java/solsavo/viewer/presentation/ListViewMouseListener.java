package solsavo.viewer.presentation;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens for mouse button presses in the present view. If the press is over an element,
 * updates the view's element selection to include the element, sub-element (if any) and
 * selection type.
 */
class ListViewMouseListener extends MouseAdapter
{
	public void mousePressed(MouseEvent e)
	{
		// Nothing to do without a list state
		final ListViewState state = listView.listState;
		if (state == null)
			return;
		
		listView.selIndex = -1;

		int y = e.getY();
		int x = e.getX();
		int index;
		
		if (listView.showVertical())
		{
			int effOrigin = y - listView.firstElemPos - listView.elementPainter.getEdge()/2;
			index = effOrigin / listView.elementPainter.getElementHeight();
		}
		else
		{
			int effOrigin = x - listView.firstElemPos - listView.elementPainter.getEdge()/2;
			index = effOrigin / listView.elementPainter.getElementWidth();
		}

		if (listView.showReversed())
			index = listView.itemCount - index - 1;
		
		if (index < 0 || index >= ListViewState.getTotalCount(state))		// Past last element
		{
			listView.configure();
			return;
		}

		// Get bounding rectangle for the element
		Rectangle r = listView.getElementRect(index);

		// If not a currently visible element, ignore the mouse event
		int visIndex = index - ListViewState.getFirstIndex(state);		// Index in visible list
		if (visIndex < 0 || visIndex >= ListViewState.getVisibleCount(state))
			return;

		// Whether the element is present and not an object value
		boolean onlyObject = ListViewState.getElements(state)[visIndex] != null && 
			!ListViewState.getElements(state)[visIndex].objectValue;

		// Get the item hit (-2 means none)
		int element = listView.elementPainter.getItemContainingPoint(r, onlyObject, x, y);

		// If not within the element, do nothing
		if (element != -2)
		{
			listView.selIndex = index;
			listView.selType = ((listView.linked && element == -1) ? 1 : 0);
		}

		listView.configure();
	}

	
	ListViewMouseListener(BasicPresentationListView listView)
	{
		this.listView = listView;
	}

	
	private final BasicPresentationListView listView;
}
