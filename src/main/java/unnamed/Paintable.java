/*
 * Callback interface with one method that receives the new visibility state.
 */
package unnamed;

public interface Paintable {
    void onVisibilityChanged(boolean visible);
}
