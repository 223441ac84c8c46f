/*
 * Handles drag-and-drop reordering of rows in a DropIndicatorTable. The table's dropRow field
 * holds the drop marker, where -1 means none. indexAt starts a drag only outside the first column.
 * canDrop moves the marker, and drop calls RowMovableModel.moveRow and notifies the table.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

class TableRowDragHandler implements DragHandler
{
	final DropIndicatorTable table;
	
	TableRowDragHandler(DropIndicatorTable dt)
	{
		this.table = dt;
	}

	@Override
	public void reset()
	{
		int old = table.dropRow;
		table.dropRow = -1;
		Rectangle rect = table.getDropIndicatorRect(old);
		if(rect != null)
			table.repaint(rect);
	}

	@Override
	public boolean canDrop(Point pt)
	{
		int index = table.rowAtDropPoint(pt);
		if(table.dropRow != index)
		{
        	int old = table.dropRow;
        	table.dropRow = index;
    		// A previous dropRow of -1 means no marker needs erasing.
    		if(old >= 0)
    		{
    			Rectangle rect = table.getDropIndicatorRect(old);
    			if(rect != null)
	        		table.repaint(rect);
    		}
    		Rectangle rect = table.getDropIndicatorRect(index);
			if(rect != null)
        		table.repaint(rect);
		}
		return true;
	}

	@Override
	public Component getComponent()
	{
		return table;
	}

	/**
	 * @return index of selected row, -1 if the point is in the first column or on no row
	 */
	@Override
	public int indexAt(Point pt)
	{
		int col = table.columnAtPoint(pt);
		if(col == 0)
			return -1;
		int row = table.rowAtPoint(pt);
		if(row >= 0)
			table.setRowSelectionInterval(row, row);
		return row;
	}

	@Override
	public void drop(int index, Point pt)
	{
		int new_index = table.rowAtDropPoint(pt);
		if(index == new_index)
			reset();
		else
		{
			RowMovableModel tableModel = (RowMovableModel)table.getModel();
			// The model receives the unadjusted drop row; only the selection below is decremented.
			tableModel.moveRow(index, new_index);
			table.dropRow = -1;
			table.onRowMoved(index, new_index);
			// When moving down, the row lands one above the drop row. For example, moving row 1 to
			// drop row 4 selects row 3.
			if(new_index > index)
				new_index--;
			table.setRowSelectionInterval(new_index, new_index);
			table.repaint();
		}
	}
}
