package unnamed;

/**
 * An entry with a label, as a session names its current one.
 */
public interface MenuItem {
    /**
     * The text shown for the entry; a Listener is given the current one.
     */
    String getLabel();
}
