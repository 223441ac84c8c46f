package solsavo.tool;

/**
 * State of a project, as seen by tools.
 * 
 */
public interface ProjectState {

	// a marker interface
}
