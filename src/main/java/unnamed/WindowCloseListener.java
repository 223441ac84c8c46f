/*
 * Window listener that, on a close request, closes the main window reached through the stored
 * entry list dialog.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
	WindowCloseListener(EntryListDialog entry)
	{
		super();
		this.entry = entry;
	}

	public void windowClosing(WindowEvent e)
	{
		entry.mainWindow.close();
	}

	final EntryListDialog entry;
}
