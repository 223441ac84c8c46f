package unnamed;

/**
 * Gives the line of a breakpoint entry in the data that holds it (a file's text), 0 where it has none.
 */
public interface IndexProvider {
    /**
     * Returns 0, not -1, where the entry has no line.
     */
    int getIndex(Object data, Object entry);
}
