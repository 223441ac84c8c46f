/*
 * Handles drag-and-drop reordering of items inside a ReorderableList. indexAt picks and selects
 * the dragged item. canDrop moves the list's dropIndex marker while hovering. drop moves the item
 * within the DefaultListModel, and reset clears the marker. All shared state is the list's
 * dropIndex field, where -1 means no marker.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.DefaultListModel;

class ListItemDragHandler implements DragHandler
{
	final ReorderableList list;
	
	ListItemDragHandler(ReorderableList list)
	{
		this.list = list;
	}
	
	@Override
	public void reset()
	{
		// The old index is read before clearing, so that its marker area can still be repainted.
		int old = list.dropIndex;
		list.dropIndex = -1;
		Rectangle rect = list.dropMarkerBounds(old);
		if(rect != null)
			list.repaint(rect);
	}
	
	@Override
	public boolean canDrop(Point pt)
	{
		int index = list.dropIndexAt(pt);
		if(list.dropIndex != index)
		{
        	int old = list.dropIndex;
        	list.dropIndex = index;
    		// An old value of -1 means no marker was drawn, so nothing needs erasing.
    		if(old >= 0)
    		{
    			Rectangle rect = list.dropMarkerBounds(old);
    			if(rect != null)
	        		list.repaint(rect);
    		}
    		Rectangle rect = list.dropMarkerBounds(index);
			if(rect != null)
        		list.repaint(rect);
		}
		return true;
	}

	@Override
	public Component getComponent()
	{
		return list;
	}

	@Override
	public int indexAt(Point pt)
	{
		int index = list.locationToIndex(pt);
		if(index < 0)
			return -1;
		Rectangle rect = list.getCellBounds(index, index);
		if(rect == null)
			return -1;
		if(!rect.contains(pt))
			return -1;
		list.setSelectedIndex(index);
		return index;
	}

	@Override
	public void drop(int index, Point pt)
	{
		int new_index = list.dropIndexAt(pt);
		// Dropping at the drag start moves nothing; only the marker is cleared.
		if(index == new_index)
			reset();
		else
		{
			DefaultListModel tableModel = (DefaultListModel)list.getModel();
			Object value = tableModel.remove(index);
			// Removing the item shifts later positions down by one. For example, moving item 1 to
			// drop index 4 inserts it at 3.
			if(new_index > index)
				new_index--;
			tableModel.add(new_index, value);
			list.dropIndex = -1;
			list.moveItem(index, new_index);
			list.setSelectedIndex(new_index);
			list.repaint();
		}
	}
}
