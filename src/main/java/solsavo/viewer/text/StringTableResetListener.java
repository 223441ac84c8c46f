package solsavo.viewer.text;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that clears the marked row/column of a string table
 * on a mouse press.
 */
class StringTableResetListener extends MouseAdapter
{
	final StringTableView view;
	
	StringTableResetListener(StringTableView view)
	{
		this.view = view;
	}
	
	public void mousePressed(MouseEvent e)
	{
		if (view.gridData == null) {
			return;
		}
		
		// reset
		int row = -1;
		int column = -1;
		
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
