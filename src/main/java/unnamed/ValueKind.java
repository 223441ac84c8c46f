package unnamed;

/**
 * Whether a row of the variables tree holds a primitive value or an object (or null).
 */
public enum ValueKind {
    /**
     * OBJECT also covers a null value.
     */
    PRIMITIVE, OBJECT
}
