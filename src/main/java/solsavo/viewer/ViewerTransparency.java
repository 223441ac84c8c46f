/*
 * ViewerPanel implements this by storing the flag on its ViewerRoot.
 */
package solsavo.viewer;

public interface ViewerTransparency {
   public abstract void setViewerTransparent(boolean transparent);
}
// End ViewerTransparency
