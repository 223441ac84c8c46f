/*
 * Supplies a viewer's creation inputs: the value, its native type name, debug context, and which
 * features the host supports.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

public interface ViewerCreateData {
   public boolean isSubViewer();
   public boolean supportsAnimation();
   public boolean supportsSubViewers();
   public Value getValue();
   public String getNativeValueTypeName();
   public DebugContext getDebugContext();
}
// End ViewerCreateData
