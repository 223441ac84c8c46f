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
	public void cancelDrag()
	{
		int old = list.dropIndex;
		list.dropIndex = -1;
		Rectangle rect = ReorderableList.dropMarkerBounds(list, old);
		if(rect != null)
			list.repaint(rect);
	}
	
	@Override
	public boolean updateDropTarget(Point pt)
	{
		int index = ReorderableList.dropIndexAt(list, pt);
		if(list.dropIndex != index)
		{
        	int old = list.dropIndex;
        	list.dropIndex = index;
    		if(old >= 0)
    		{
    			Rectangle rect = ReorderableList.dropMarkerBounds(list, old);
    			if(rect != null)
	        		list.repaint(rect);
    		}
    		Rectangle rect = ReorderableList.dropMarkerBounds(list, index);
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
	public int selectRowAt(Point pt)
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
	public void moveRow(int index, Point pt)
	{
		int new_index = ReorderableList.dropIndexAt(list, pt);
		if(index == new_index)
			cancelDrag();
		else
		{
			DefaultListModel tableModel = (DefaultListModel)list.getModel();
			Object value = tableModel.remove(index);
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
