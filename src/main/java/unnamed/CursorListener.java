/*
 * Callback pair for a refresh carrying one boolean and a plain update.
 */
package unnamed;

public interface CursorListener {
    void onRefresh(boolean flag);
    void onUpdate();
}
