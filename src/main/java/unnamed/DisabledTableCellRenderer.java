package unnamed;

import java.awt.Component;

import javax.swing.JTable;

public class DisabledTableCellRenderer extends TableCellLabelRenderer
{

	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		// The superclass gets the label ready to act as a cell renderer.
		Component c = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
		// Disable the label if its item is not open.
		Openable item = (Openable) obj;
		// Null items and items that are not open draw disabled. A disabled table disables every
		// cell.
		boolean isOpen = item != null && item.isOpen();
		c.setEnabled(table.isEnabled() && isOpen);

		return c;
	}
	@Override
	protected String getDisplayText(Openable2 openable, int column)
	{
		// The column is shifted by one, so column 1 shows name 0.
		return (openable == null) ? null : openable.getNameAt(column - 1);
	}
}
