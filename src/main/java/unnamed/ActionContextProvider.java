/*
 * Supplies action contexts by forwarding to the router given at construction, with one call for
 * the general context and one for the toolbar context.
 */
package unnamed;

import solsavo.tool.ActionContext;

class ActionContextProvider
implements ContextProvider
{
	final ActionRouter appRouter;
	
	ActionContextProvider(ActionRouter appRouter)
	{
		this.appRouter = appRouter;
	}

	@Override
	public ActionContext getContext()
	{
		return appRouter.createContext();
	}

	@Override
	public ActionContext getToolbarContext()
	{
		return appRouter.createToolbarContext();
	}
}
