package unnamed;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Passes internal-frame activation, deactivation and closing on to the application. The static
 * active field guards activation and deactivation, so each fires only when it changes which
 * application is active.
 */
class FrameActivationListener extends InternalFrameAdapter
{
	final Application app;
	FrameActivationListener(Application app)
	{
		this.app = app;
	}
	@Override
	public void internalFrameActivated(InternalFrameEvent event)
	{
		if (Application.active != app) {
			app.onActivated();
		}
	}
	@Override
	public void internalFrameClosing(InternalFrameEvent event)
	{
		app.onClosing();
	}
	@Override
	public void internalFrameDeactivated(InternalFrameEvent event)
	{
		if (Application.active == app) {
			app.onDeactivated();
		}
	}
}
