/*
 * Maps each named UI colour to a value computed from a Theme. Most cases read one theme getter; a
 * few derive colours by inverting the foreground, swapping black and white on dark backgrounds or
 * calling deriveColor with fixed arguments. The enum holds no fields and keeps nothing between
 * calls.
 */
package solsavo;

import java.awt.Color;

import unnamed.Theme;

/**
 * The named colours of the user interface. Each one is worked out from the state of a theme
 * (light or dark background, high or low contrast); Theme.getNamedColor caches the result.
 */
public enum Colors {
    FG,
    FG_SUBDUED,
    FG_VERY_SUBDUED,
    ANTI_FG,
    BG,
    EMPHASIZED_BG,
    SELECT_BG,
    BLACK,
    WHITE,
    ICON_WHITE,
    GRAY,
    OUTLINE,
    RED,
    GREEN,
    BLUE,
    MAGENTA,
    BG_RED,
    BG_GREEN,
    BG_BLUE,
    BG_ORANGE_RED,
    HL_RED,
    HL_GREEN,
    HL_BLUE,
    VIEWER_BG,
    VIEWER_BG_UNUSED,
    VIEWER_VALUE_BG,
    VIEWER_INDEX_POINTER;

    /**
     * Works out this colour for the given theme.
     */
    public Color computeColor(Theme theme) {
        switch (this) {
            case FG:
                return theme.getForeground();
            case FG_SUBDUED:
                return theme.getMutedForeground();
            case FG_VERY_SUBDUED:
                return theme.getSubtleForeground();
            // Inverts each channel of the foreground: a foreground of (30, 30, 30) gives (225,
            // 225, 225). The three-argument Color constructor drops any alpha, so the result is
            // opaque.
            case ANTI_FG: {
                Color fg = theme.getForeground();
                return new Color(255 - fg.getRed(), 255 - fg.getGreen(), 255 - fg.getBlue());
            }
            case BG:
                return theme.getBackground();
            case EMPHASIZED_BG:
                return theme.getInvertedBackground();
            case SELECT_BG:
                return theme.deriveColor(0.6f, 0.25f, 1.0f, 0.5f);
            // BLACK and WHITE swap on a dark background, so BLACK is the colour that contrasts
            // with the background; Drawing outlines its symbols with it.
            case BLACK:
                return theme.isDarkBackground() ? Color.WHITE : Color.BLACK;
            case WHITE:
                return theme.isDarkBackground() ? Color.BLACK : Color.WHITE;
            case ICON_WHITE:
                return theme.getNeutralColor();
            case GRAY:
                return theme.getMidGrayColor();
            case OUTLINE:
                return theme.getDarkGrayColor();
            case RED:
                return theme.getRedColor();
            case GREEN:
                return theme.getGreenColor();
            case BLUE:
                return theme.getBlueColor();
            case MAGENTA:
                return theme.getPurpleColor();
            case BG_RED:
                return theme.getRedTint();
            case BG_GREEN:
                return theme.getGreenTint();
            // The BG_BLUE and BG_ORANGE_RED cases read the theme's teal and orange colours rather
            // than tints.
            case BG_BLUE:
                return theme.getTealColor();
            case BG_ORANGE_RED:
                return theme.getOrangeColor();
            case HL_RED:
                return theme.getAccentColor();
            case HL_GREEN:
                return theme.deriveColor(0.333f, 0.83f, 0.8f, 0.6f);
            case HL_BLUE:
                return theme.deriveColor(0.666f, 0.83f, 1.0f, 0.6f);
            // The viewer backgrounds come from theme palette slots 0 and 1.
            case VIEWER_BG:
                return theme.getPaletteColor(0);
            case VIEWER_BG_UNUSED:
                return theme.getNeutralColor();
            case VIEWER_VALUE_BG:
                return theme.getPaletteColor(1);
            // Reached only by VIEWER_INDEX_POINTER, the one constant without its own case.
            default:
                return theme.getDarkGreenColor();
        }
    }
}
