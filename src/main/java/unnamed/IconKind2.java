package unnamed;

/**
 * The glyphs that NodeIcon paints: tree nodes, files and drives, debugger values and threads, and
 * the small window and layout buttons.
 */
public enum IconKind2 {
    FOLDER,
    FILE,
    PROJECT,
    ACTIVE_PROJECT,
    CANVAS,
    UML,
    FLOPPY,
    COMPUTER,
    DRIVE,
    OBJECT,
    METHOD,
    PRIMITIVE,
    THREAD,
    STOPPED_THREAD,
    THREAD_GROUP,
    TAB_PANE_NORMAL,
    TAB_PANE_FULL_HEIGHT,
    SHORT_MESSAGES,
    VERBOSE_MESSAGES,
    /**
     * Paired constants show the two states of a toggle button.
     */
    OPEN_MAX,
    DONT_OPEN_MAX,
    ALWAYS_ON_TOP,
    NOT_ALWAYS_ON_TOP,
    ESCAPE,
    ENTER,
    HIDE_SUBVIEWER,
    SHOW_SUBVIEWER,
    HIDE_SUBVIEWER_ACTIVE,
    SHOW_SUBVIEWER_ACTIVE,
    /**
     * Layout buttons, from one pane up to a two-by-two grid.
     */
    LAYOUT_SINGLE,
    LAYOUT_2COL,
    LAYOUT_3COL,
    LAYOUT_2ROW,
    LAYOUT_2X2GRID,
    FONT_SCALE,
    MINIMIZE,
    RESTORE,
    CLOSE
}
