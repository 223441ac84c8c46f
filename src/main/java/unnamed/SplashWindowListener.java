/*
 * On the splash window's first open, starts an ActionTimer whose action hides and disposes the
 * splash and then shows the deferred window.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SplashWindowListener extends WindowAdapter
{
	final SplashWindow splashScreen;
	final DeferredVisibility starter;

	SplashWindowListener(SplashWindow splashScreen, DeferredVisibility starter)
	{
		this.splashScreen = splashScreen;
		this.starter = starter;
	}

	@Override
	public void windowOpened(WindowEvent we)
	{
		// The listener removes itself right after starting the timer, so it can start the timer
		// only once.
		new ActionTimer(3000000000L, e ->
		{
			splashScreen.setVisible(false);
			splashScreen.dispose();
			starter.show();
		}, true).start();
		// no longer needed
		splashScreen.removeWindowListener(this);
	}

}
