/*
 * Window listener that forwards close requests to the ActionRouter and, when the router asks for
 * it, restores editor focus after activation.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Main window close and focus request handler.
 */
class MainWindowListener extends WindowAdapter
{
	final ActionRouter actionRouter;

	MainWindowListener ( ActionRouter actionRouter )
	{
		super ( );

		this.actionRouter = actionRouter;
	}

	public void windowActivated ( WindowEvent e )
	{
		if ( actionRouter.refocusOnActivate )  {
			// Deferred so the focus restore runs after the activation event has been handled.
			SwingUtilities.invokeLater ( new Runnable ( )  {
				public void run ( )  { EditorPane2.restoreFocus ( ); }
			} );
		}
	}

	public void windowClosing ( WindowEvent e ) 
	{
		Thread.yield ( );

		actionRouter.closeWindow ( );
	}
}
