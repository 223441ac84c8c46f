/*
 * Receives flag and command-spec results and shows them through the router on the Swing event
 * thread, passing on the newline, control-key and line values captured at construction.
 */
package unnamed;

import javax.swing.SwingUtilities;

class CompilerResultListener
implements Visitor
{
	CompilerResultListener(ActionRouter appRouter, boolean newlineSent, boolean ctrlDown, int line)
	{
		this.appRouter = appRouter;
		this.newlineSent = newlineSent;
		this.ctrlDown = ctrlDown;
		this.line = line;
	}

	final ActionRouter appRouter;
	final boolean newlineSent;
	final boolean ctrlDown;
	final int line;
	
	@Override
	public void visitFlag(final Flag flag, final ViewerCallbacks origin)
	{
		// The viewer check runs when the task runs, not when it is posted, so a viewer switch in
		// between drops the result.
		SwingUtilities.invokeLater(() -> {
			// Ignore results from a viewer that is no longer the current one.
			if (origin != appRouter.currentViewer)
				return;
			
			ActionRouter.showCompilationResult(appRouter, flag, newlineSent, ctrlDown, line); 
		});
	}

	@Override
	public void visitSpec(final CommandSpec spec, final ViewerCallbacks origin)
	{
		SwingUtilities.invokeLater(() -> {
			if (origin != appRouter.currentViewer)
				return;
			
			ActionRouter.showResult(appRouter, spec, newlineSent, ctrlDown, line); 
		});
	}
}
