/*
 * Extends ProjectState with access to an ExecutionContext.
 */
package unnamed;

import solsavo.tool.ProjectState;

public interface ProjectSource extends ProjectState
{
    ExecutionContext getExecutionContext();
}
