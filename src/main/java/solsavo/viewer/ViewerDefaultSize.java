/*
 * Implemented by ViewerPanel to report its ViewerRoot's main view size.
 */
package solsavo.viewer;

import java.awt.Dimension;

public interface ViewerDefaultSize {
   public Dimension getViewerSize();
}
// End ViewerDefaultSize
