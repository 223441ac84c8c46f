/*
 * Window listener that passes a close request to the base panel's confirmClose instead of closing
 * directly; the app state is only held.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameClosingAdapter extends WindowAdapter
{
	FrameClosingAdapter(BasePanel basePanel, AppState appstate)
	{
		super();
		this.basePanel = basePanel;
		this.appstate = appstate;
	}

	public void windowClosing(WindowEvent evt)
	{
		basePanel.confirmClose();
	}

	final AppState appstate;

	final BasePanel basePanel;
}
