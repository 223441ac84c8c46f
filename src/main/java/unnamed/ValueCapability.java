package unnamed;

/**
 * What can be done with a row of the variables tree (the debugger's context menu offers these).
 */
public enum ValueCapability {
    NAMED,
    VALUE_VIEW,
    VALUE_STRING,
    TYPE_VIEW,
    /**
     * VariableView adds CATEGORY_ARRAY together with SCROLL_ARRAY for array values.
     */
    CATEGORY_CHANGEABLE,
    CHANGE_VALUE,
    CATEGORY_CREATE_INVOKE,
    CREATE,
    CREATE_ARRAY,
    INVOKE,
    CATEGORY_ARRAY,
    SCROLL_ARRAY,
    CATEGORY_WATCHABLE,
    WATCH_ACCESS,
    WATCH_ALL_ACCESS,
    WATCH_MODIFICATION,
    WATCH_ALL_MODIFICATION
}
