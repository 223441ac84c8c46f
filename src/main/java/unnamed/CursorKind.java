package unnamed;

/**
 * The drag cursors of a debug value: dropped by name (a label in context), by value, or as text.
 */
public enum CursorKind {
    BY_NAME, BY_VALUE, TEXT;

    /**
     * The name the custom cursor of this kind is made under.
     */
    public String getCursorName() {
        return getClass().getSimpleName() + "." + name();
    }
}
