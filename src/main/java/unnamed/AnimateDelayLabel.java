/*
 * Window listener that, once the watched window has closed, removes the stored callback from the
 * toolbar host; the member dialog reference is only held.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AnimateDelayLabel extends WindowAdapter
{
	AnimateDelayLabel(MemberSelectDialog memberSelectDialog, ToolbarHost hook, DialogCallback callback)
	{
		super();
		this.memberSelectDialog = memberSelectDialog;
		this.hook = hook;
		this.callback = callback;
	}

	public void windowClosed(WindowEvent e)
	{
		hook.removeHook(callback);
	}

	final ToolbarHost hook;

	final DialogCallback callback;

	final MemberSelectDialog memberSelectDialog;
}
