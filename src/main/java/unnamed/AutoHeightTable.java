/*
 * A JTable whose row height follows its font's line height, with a PaddedTableCellRenderer as the
 * default renderer for Object cells.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class AutoHeightTable extends JTable
{
	public AutoHeightTable(int i, int j)
	{
		super(i, j);
		setDefaultRenderer(Object.class, new PaddedTableCellRenderer());
		adjustRowHeight();
	}

	public AutoHeightTable(TableModel tablemodel)
	{
		super(tablemodel);
		setDefaultRenderer(Object.class, new PaddedTableCellRenderer());
		adjustRowHeight();
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
		// updateUI can install a new font, so the row height is recomputed after it.
		adjustRowHeight();
	}

	private void adjustRowHeight()
	{
		setRowHeight(getFontMetrics(getFont()).getHeight());
	}
}
