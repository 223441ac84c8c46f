/*
 * Outcome of an executed command: errors, abort state and exit value.
 */
package solsavo.tool;

public interface PostExecData {

	boolean hasErrors();
	
	boolean wasAborted();
	
	int getExitValue();

}
