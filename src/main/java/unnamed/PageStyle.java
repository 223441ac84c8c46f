package unnamed;

/**
 * The page drawings of PageIcon.
 */
public enum PageStyle {
    LINE_NUMBERS,
    LINE_NUMBERS_OFF,
    HIDDEN,
    EXTRACT
}
