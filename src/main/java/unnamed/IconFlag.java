package unnamed;

/**
 * Decorations that NodeIcon adds to its glyph.
 */
public enum IconFlag {
    /**
     * Adding constants anywhere but the end shifts the ordinal() of later ones.
     */
    INACCESSIBLE,
    MASKED,
    BLENDED,
    MODIFICATION_WATCHED,
    ACCESS_WATCHED,
    OVERRIDDEN
}
