package unnamed;

/**
 * State shown on a row of the variables tree.
 */
public enum VariableFlag {
    IS_WORKBENCH,
    IS_ERROR,
    /**
     * VariableView adds CHANGED when building a row, and clearChanged removes it.
     */
    CHANGED,
    STATIC,
    INACCESSIBLE,
    MASKED,
    ACCESS_WATCHED,
    ACCESS_WATCHED_ALL,
    MODIFICATION_WATCHED,
    MODIFICATION_WATCHED_ALL
}
