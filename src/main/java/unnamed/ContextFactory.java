/*
 * Ends an execution context's session: end and notify each close the context's window, if it has
 * one, and unregister the context from the shared router, while begin does nothing.
 */
package unnamed;

class ContextFactory
implements EventHandler
{
	final ExecutionContext executionContext;
	
	ContextFactory(ExecutionContext executionContext)
	{
		this.executionContext = executionContext;
	}

	@Override
	public void begin()
	{
	}

	@Override
	public void end()
	{
		if (this.executionContext.window != null)
			this.executionContext.window.close();
		
		ActionRouter.getInstance().unregister(this.executionContext);
	}

	@Override
	public void notify(int eventID, String message, String causerText)
	{
		// A context without a window is still unregistered.
		if (this.executionContext.window != null)
			this.executionContext.window.close();
		
		ActionRouter.getInstance().unregister(this.executionContext);
	}
}
