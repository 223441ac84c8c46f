/*
 * Window listener that, once the window has closed, unregisters the stored listener from the
 * debugger view through removeListener.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ModelClosedAdapter extends WindowAdapter
{
	ModelClosedAdapter(DebuggerView debuggerView, DebugListener listener)
	{
		super();
		this.debuggerView = debuggerView;
		this.listener = listener;
	}

	public void windowClosed(WindowEvent we)
	{
		debuggerView.removeListener(listener);
	}

	final DebuggerView debuggerView;

	final DebugListener listener;
}
