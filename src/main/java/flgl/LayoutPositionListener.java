package flgl;

/**
 * Told when the pointer or the selected item of a layout changes.
 */
public interface LayoutPositionListener {

    /**
     * Called on every setPointerLocation, with one event shared by all listeners.
     */
    void positionChanged(LayoutPositionEvent event);
}
