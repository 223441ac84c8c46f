/*
 * Supplies the action context for menu actions and a separate one for toolbar buttons.
 */
package unnamed;

import solsavo.tool.ActionContext;

public interface ContextProvider
{
	ActionContext getContext();
	
	ActionContext getToolbarContext();
}
