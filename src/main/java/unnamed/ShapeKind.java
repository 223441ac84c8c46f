package unnamed;

import java.awt.Color;

/**
 * The kinds of window and application icon that ImageFactory paints: a framed square with the
 * program's glyph, filled with one colour or a gradient, and an optional line of text below the
 * glyph.
 */
public enum ShapeKind {
    /**
     * Plain-fill kinds pass null fractions and gradient colours, and gradient kinds pass a null
     * fill.
     */
    DEFAULT(new Color(255, 255, 240), null, null, "", new Color(90, 90, 90), new Color(192, 192, 192)),
    /**
     * Each fraction goes with the colour at the same index, so the two arrays have the same
     * length.
     */
    G(null, new float[] {0f, 0.5f, 1f},
        new Color[] {new Color(255, 255, 255), new Color(235, 240, 255), new Color(190, 205, 245)}, "",
        new Color(40, 60, 130), new Color(170, 185, 230)),
    G_IJ(null, new float[] {0f, 1f}, new Color[] {new Color(255, 250, 225), new Color(245, 215, 150)}, "",
        new Color(120, 80, 20), new Color(230, 200, 140)),
    CANVAS(new Color(225, 245, 225), null, null, "", new Color(40, 110, 40), new Color(160, 210, 160)),
    VIEWER(new Color(230, 235, 255), null, null, "", new Color(50, 60, 140), new Color(170, 180, 230)),
    CPG(null, new float[] {0f, 1f}, new Color[] {new Color(255, 240, 240), new Color(240, 190, 190)}, "",
        new Color(130, 40, 40), new Color(225, 165, 165));

    private final Color fillColor;
    private final float[] fractions;
    private final Color[] gradientColors;
    private final String text;
    private final Color borderColor;
    private final Color outlineColor;

    private ShapeKind(Color fillColor, float[] fractions, Color[] gradientColors, String text, Color borderColor,
                      Color outlineColor) {
        this.fillColor = fillColor;
        this.fractions = fractions;
        this.gradientColors = gradientColors;
        this.text = text;
        this.borderColor = borderColor;
        this.outlineColor = outlineColor;
    }

    /**
     * The plain fill of the square, or null where it is filled with the gradient.
     */
    public static Color getFillColor(ShapeKind kind) {
        return kind.fillColor;
    }

    /**
     * Returns a copy, so callers can't change the kind's values. Throws NullPointerException for a
     * plain-fill kind, whose fractions are null.
     */
    public static float[] getFractions(ShapeKind kind) {
        return kind.fractions.clone();
    }

    /**
     * Returns a copy. Throws NullPointerException for a plain-fill kind, whose gradient colours
     * are null.
     */
    public static Color[] getGradientColor(ShapeKind kind) {
        return kind.gradientColors.clone();
    }

    public static String getText(ShapeKind kind) {
        return kind.text;
    }

    public static Color getBorderColor(ShapeKind kind) {
        return kind.borderColor;
    }

    public static Color getOutlineColor(ShapeKind kind) {
        return kind.outlineColor;
    }
}
