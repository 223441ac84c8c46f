package unnamed;

/**
 * What the current session window shows: nothing to run code in, or the debugger's workbench.
 */
public enum ViewType {
    NONE,
    WORKBENCH
}
