/*
 * A single-selection TooltipTable backed by a RowMovableModel whose rows can be reordered by
 * dragging. During a drag, a thin bar is painted at the row boundary given by dropRow. Column 0
 * uses an EditorWidthColumn, and rows are never shorter than a check box's preferred height.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DropIndicatorTable extends TooltipTable
{
	public DropIndicatorTable(int numCols, String[] names)
	{
		super(numCols, names);
		setModel(new RowMovableModel(numCols, names));
		// Only the construction matters here; no reference to either handler is kept.
		new DataFlavorDropHandler(new TableRowDragHandler(this));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setDefaultRenderer(Openable.class, new DisabledTableCellRenderer());
	}
	
	/**
	 * Existing columns are removed first so a model change does not duplicate them; column 0 gets
	 * an EditorWidthColumn and the rest get plain TableColumns.
	 */
	public void createDefaultColumnsFromModel()
	{
		TableModel m = getModel();
		if (m != null)
		{
			TableColumnModel cm = getColumnModel();
			while (cm.getColumnCount() > 0)
			{
				cm.removeColumn(cm.getColumn(0));
			}

			for (int i = 0; i < m.getColumnCount(); i++)
				if (i == 0)
					addColumn(new EditorWidthColumn(this, i));
				else
					addColumn(new TableColumn(i));
		}
	}

	public int getRowHeight()
	{
		// The larger of the two heights is used so a check box fits even when the font-based
		// height is smaller.
		return Math.max(super.getRowHeight(), checkBox.getPreferredSize().height);
	}

	/**
	 * Returns column 1 of the selected row, or null when nothing is selected or the selection lies
	 * past the model's last row.
	 */
	public Object getSelectedValue()
	{
		int i = getSelectedRow();
		if (i < 0)
			return null;
		if (i >= getModel().getRowCount())
			return null;
		else
			return getModel().getValueAt(i, 1);
	}

	/**
	 * Does nothing here; subclasses may override it to react to a row moving from old to new_.
	 */
	public void onRowMoved(int new_, int old)
	{
	}

	public void updateUI()
	{
		super.updateUI();
		// JTable's constructor calls updateUI before this class's field initializers run, so
		// checkBox can still be null here.
		if (checkBox != null)
			checkBox.updateUI();
	}

	/**
	 * Turns a point into an insertion index: with 20-pixel rows, row 3 spans y 60 to 79, and a
	 * point at y 75 is past 60 + 10, so it returns 4.
	 */
	int rowAtDropPoint(Point point)
	{
		int i = rowAtPoint(point);
		Rectangle rectangle = getCellRect(i, 1, false);
		// the lower half of a row drops below it
		if (point.y > rectangle.y + rectangle.height / 2)
			i++;
		return i;
	}

	/**
	 * Returns a bar of height (h + 4) / 8, at least 1, at the top of row i; for 20-pixel rows that
	 * is 3. When i equals the row count, meaning after the last row, it uses the last row and
	 * moves the bar to that row's bottom. The width covers column 1, plus the last column whenever
	 * the column count is not two.
	 */
	Rectangle getDropIndicatorRect(int i)
	{
		if (i < 0)
			return null;
		int j = i;
		if (j == getRowCount())
			j--;
		Rectangle rectangle = getCellRect(j, 1, false);
		int k = Math.max(1, (rectangle.height + 4) / 8);
		if (j != i)
			rectangle.y = rectangle.y + rectangle.height - k;
		rectangle.height = k;
		if (getColumnCount() == 2)
			return rectangle;
		else
		{
			Rectangle rectangle1;
			rectangle1 = getCellRect(j, getColumnCount() - 1, false);
			rectangle.width += rectangle1.width;
			return rectangle;
		}
	}

	protected void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);
		// dropRow stays -1 while no drop is pending.
		if (dropRow >= 0)
		{
			Rectangle rectangle = getDropIndicatorRect(dropRow);
			if (rectangle != null)
			{
				graphics.setColor(getForeground());
				graphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
			}
		}
	}

	/**
	 * Insertion index of the drag in progress, or -1 when there is none.
	 */
	int dropRow = -1;
	JCheckBox checkBox = new JCheckBox();
}
