/*
 * Lazily created singleton that reads and writes a ToolState for a project, keyed by a string and
 * a file, through the project's ExecutionContext.
 */
package solsavo.tool;

import java.io.File;

import unnamed.ExecutionContext;
import unnamed.ProjectSource;

public class StateStorage {

	private static StateStorage instance;
	
	private StateStorage() {
	}
	
	public static StateStorage getInstance() {
		if (instance == null) {
			instance = new StateStorage();
		}
		
		return instance;
	}
	
	public ToolState retrieveData(ProjectState arg1, String arg2, File arg3) {
		// The ProjectState must be a ProjectSource, or this cast throws ClassCastException.
		ExecutionContext context = ((ProjectSource) arg1).getExecutionContext();

		// Without an execution context there is no saved state, so null is returned.
		if (context == null) {
			return null;
		}

		return context.getToolState(arg2, arg3);
	}
	
	public void storeData(ProjectState arg1, String arg2, File arg3, ToolState arg4) {
		ExecutionContext context = ((ProjectSource) arg1).getExecutionContext();

		if (context == null) {
			return;
		}

		context.putToolState(arg2, arg3, arg4);
	}
	
}
