/*
 * Renders file entries in the panel's list with the file's name and type description, an icon
 * sized to the row height, and a marker on the entry matching the panel's pending selection. Row
 * height and marker painting come from RowHeightListCellRenderer.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JList;

class EntryListCellRenderer extends RowHeightListCellRenderer
{
	final FileBrowserPanel panel;
	EntryListCellRenderer(FileBrowserPanel panel)
	{
		this.panel = panel;
	}
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int indexOf,
		boolean isSelected, boolean cellHasFocus)
	{
		// setFont recalculates the row height from the font's metrics.
		setFont(getFont());
		super.getListCellRendererComponent(list, value, indexOf, isSelected, cellHasFocus);
		// Values that are not file entries keep the superclass's default text.
		if (!(value instanceof FileEntry))
			return this;
		FileEntry entry = (FileEntry) value;
		
		// Decorate if the entry's file is the pending selection.
		setDecorated(panel.pendingSelection != null && FileUtils.filesEqual(
			panel.pendingSelection, FileEntry.getFile(entry)));

		// Display name followed by the type description.
		String displayName = panel.fileModel.getFileName(FileEntry.getFile(entry));
		setText(displayName + panel.fileModel.getTypeName(FileEntry.getFile(entry)));
		
		// The icon is two pixels shorter than the row, e.g. 18 for a 20-pixel row.
		Icon ico = panel.fileModel.getIcon(FileEntry.getFile(entry), getRowHeight() - 2);
		setIcon(ico);

		return this;
	}
}
