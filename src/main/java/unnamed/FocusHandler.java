/*
 * Minimal host for the wizard's editor: it reports the main frame's current focus owner as its
 * component, is never active, and ignores every other call.
 */
package unnamed;

import java.awt.Component;

final class FocusHandler implements ComponentHost3
{
	@Override
	public Component getComponent()
	{
		return ActionRouter.getMainFrame().getFocusOwner();
	}

	@Override
	public void close()
	{
	}

	@Override
	public void setTitle(String title)
	{
	}

	@Override
	public void handleEvent(Command c)
	{
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public void attach(Component c, boolean b)
	{
	}

	@Override
	public boolean isActive()
	{
		return false;
	}
}
