package unnamed;

/**
 * Told about an editor's session: its start and end, its state flags, its mask of active entries, and the menu entry
 * whose label it shows.
 */
public interface Listener {
    void visitIndex(int index);

    void visitMask(long[] mask, boolean[] active);

    void begin();

    void end();

    /**
     * The editor shows the label of the item passed here.
     */
    void visitAlignment(MenuItem menuItem);
}
