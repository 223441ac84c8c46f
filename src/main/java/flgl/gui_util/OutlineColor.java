package flgl.gui_util;

import java.awt.Color;

/**
 * The colour of outlines and text drawn on a given fill colour: black on
 * light colours, white on dark ones.
 */
public class OutlineColor {

    private OutlineColor() {
    }

    public static Color outlineColor(Color fill) {
        if (fill == null)
            return Color.BLACK;
        // Rec. 601 luma weights: mid grey (128, 128, 128) gives about 0.502 and gets black, and
        // pure red gives 0.299 and gets white.
        double luminance = (0.299 * fill.getRed() + 0.587 * fill.getGreen() + 0.114 * fill.getBlue()) / 255.0;
        return luminance >= 0.5 ? Color.BLACK : Color.WHITE;
    }
}
