package unnamed;

/**
 * Options of FolderIcon: an open folder, an up arrow on it, a menu bullet beside it.
 */
public enum FolderOption {
    /**
     * Each option is independent, and an EnumSet can combine them.
     */
    OPEN,
    UP,
    MENU
}
