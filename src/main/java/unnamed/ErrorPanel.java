/*
 * Window listener that disposes the stored entry dialog when a close is requested; the appearance
 * panel is only held.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ErrorPanel extends WindowAdapter
{
	ErrorPanel(EntryDialog dialog, AppearancePanel appearancePanel)
	{
		super();
		this.dialog = dialog;
		this.appearancePanel = appearancePanel;
	}

	public void windowClosing(WindowEvent e)
	{
		dialog.dispose();
	}

	final AppearancePanel appearancePanel;

	final EntryDialog dialog;
}
