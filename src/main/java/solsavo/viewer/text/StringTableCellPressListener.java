package solsavo.viewer.text;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.ComponentUtil;

/**
 * Handles receiving and processing mouse press events for a string table
 * cell. 
 * If any of the modifier keys in the mask is down, the marked row/column
 * is cleared.
 */
class StringTableCellPressListener extends MouseAdapter
{
	final StringTableView view;
	
	StringTableCellPressListener(StringTableView view)
	{
		this.view = view;
	}
	
	/**
	 * Handles receiving and processing mouse press events for a 
	 * string table.
	 */
	public void mousePressed(MouseEvent e)
	{
		if (view.gridData == null) {
			return;
		}
		
		// Calculate new row/column for tint
		int row, column;
		int modifierMask = ComponentUtil.modifierMask;
		boolean reset = ((e.getModifiersEx() & modifierMask) != 0);
		
		if (reset) {
			row = -1;
			column = -1;
		}
		else {
			column = (e.getX() / view.cellWidth);
			row = (e.getY() / view.cellHeight);
		}
		
		// has the row/column actually changed
		if (row == view.selectedRow && column == view.selectedCol) {
			 return; 
		}
		
		view.selectedRow = row;
		view.selectedCol = column;
		
		// redraw screen with tints on the row/column
		view.getVIData().update(); 
	}
}
