/*
 * A TooltipTable for an ItemListDialog2 whose viewport asks for nine rows of height and 11/4 of
 * that as width.
 */
package unnamed;

import java.awt.Dimension;

class NineRowTable extends TooltipTable
{
	final EntryListDialog2 listDialog;
	final ItemListDialog2 owner;

	NineRowTable(ItemListDialog2 dialog, int kind, String[] columns, EntryListDialog2 listDialog)
	{
		owner = dialog;
		this.listDialog = listDialog;
		super(kind, columns);
	}

	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		int i = getRowHeight() * 9;
		// With 16-pixel rows the height is 144 and the width is 144 * 11 / 4 = 396.
		int j = (i * 11) / 4;
		return new Dimension(j, i);
	}
}
