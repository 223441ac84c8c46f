/*
 * Step run after a command, given the context and its outcome.
 */
package solsavo.tool;

public interface PostExecAction {

	void execute(ActionContext context, PostExecData state);
	
}
