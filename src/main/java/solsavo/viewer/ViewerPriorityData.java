/*
 * Read-only inputs: a value, its debug context, and whether the target is a subviewer or a canvas.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public interface ViewerPriorityData {
   public boolean isSubViewer();
   public boolean isCanvas();
   public Value getValue();
   public DebugContext getDebugContext();
}
// End ViewerPriorityData
