/*
 * A DropIndicatorTable for an EntryListDialog2 whose viewport asks for ten rows of height and 11/4
 * of that as width, so 20-pixel rows give 550 by 200.
 */
package unnamed;

import java.awt.Dimension;

class TenRowTable extends DropIndicatorTable
{
	final EntryListDialog2 dialog;

	TenRowTable(EntryListDialog2 dialog, int kind, String[] columns)
	{
		this.dialog = dialog;
		super(kind, columns);
	}

	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		int i = getRowHeight() * 10;
		int j = (i * 11) / 4;
		return new Dimension(j, i);
	}
}
