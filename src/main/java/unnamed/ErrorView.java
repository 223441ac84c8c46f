package unnamed;

/** How a character of a font is shown: not looked at yet, as the font's glyph, by its code where the font lacks it, as a tab. */
enum ErrorView {
    UNINITIALIZED,
    TEXT,
    NOT_IN_FONT,
    TAB
}
