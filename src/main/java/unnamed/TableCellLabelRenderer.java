package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Uses a list-cell label as a table cell renderer. It copies orientation, colors and font from
 * TooltipTable.listProbe, so table cells match list rows. The text comes from getDisplayText,
 * which subclasses override to map columns to names.
 */
public class TableCellLabelRenderer extends DefaultListCellRenderer implements TableCellRenderer
{
	public TableCellLabelRenderer()
	{
		// noFocusBorder is a static field of DefaultListCellRenderer. It is filled in only when
		// empty, with a one-pixel empty border.
		if (noFocusBorder == null)
			noFocusBorder = new EmptyBorder(1, 1, 1, 1);
		setOpaque(true);
		setBorder(noFocusBorder);
	}
	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		setComponentOrientation(TooltipTable.listProbe.getComponentOrientation());

		if (isSelected) {
			setBackground(TooltipTable.listProbe.getSelectionBackground());
			setForeground(TooltipTable.listProbe.getSelectionForeground());
		}
		else {
			setBackground(TooltipTable.listProbe.getBackground());
			setForeground(TooltipTable.listProbe.getForeground());
		}

		setIcon(null);
		
		Openable2 openable = (Openable2) obj;
		String text = getDisplayText(openable, column);
		// A null item or a null name shows as empty text.
		setText((text == null) ? "" : text);
		setFont(TooltipTable.listProbe.getFont());
		// Focused cells use TooltipTable's default border, and other cells use the empty one.
		setBorder(hasFocus ? TooltipTable.getDefaultBorder() : noFocusBorder);

		return this;
	}
	protected String getDisplayText(Openable2 openable, int column)
	{
		// The column index passes straight through, while the disabled-state subclass shifts it
		// down by one.
		return (openable == null) ? null : openable.getNameAt(column);
	}
}
