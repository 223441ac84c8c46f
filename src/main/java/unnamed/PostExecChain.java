/*
 * Post-execution listener that first passes the data on to the next listener. It then runs either
 * its one target context, if that context is still queued, or every queued context when no target
 * was given, and reports each run to the ActionRouter.
 */
package unnamed;

import solsavo.tool.PostExecData;

public class PostExecChain implements PostExecListener
{
	private ExecutionContext target;
	private PostExecListener next;
	
	public PostExecChain(PostExecListener next, ExecutionContext target)
	{
		this.next = next;
		this.target = target;
	}
	
	@Override
	public void onPostExec(PostExecData data)
	{
		 // The chained listener runs before any queued context is executed.
		 if (next != null)
			 next.onPostExec(data);
		 
		 if (target != null)
		 {
	         if (ExecutionContext.isQueued(target))
	        	 executeAndRemove(target);
	     }
	     else
	     {
	         // no specific target: handle every queued context
	         for (ExecutionContext node : ExecutionContext.getQueued())
	        	 executeAndRemove(node);
	     }
	}
	
	private void executeAndRemove(ExecutionContext node)
	{
		node.execute(false, false, false, false);
		
        ActionRouter.getInstance().contextExecuted(node);
	}
}
