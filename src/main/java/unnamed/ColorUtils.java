/*
 * Derives display colors from other colors: flipped or scaled brightness, contrast picks against a
 * background and a current color, and gradient paints that fade a color to black as a shadow. It
 * also measures colors, as an RGB distance, a CIEDE2000 difference and a perceived brightness. The
 * contrast adjusters step through HSB values and test each candidate with deltaE2000, which builds
 * on toLab and srgbToLinear. Shadow painting reads shared static settings that any caller can
 * change through the setters.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

/**
 * This class provides functions for dealing with colors, e.g. for obtaining similar or complementary colors.
 */
public final class ColorUtils {

    /**
     * Default shadow extent; createShadowPaint divides 100 by it, so a larger value gives a
     * shorter gradient (50 gives c = 2).
     */
    private static double shadowSize = 50.0;
    /**
     * While true, getShadowSize reports 0, so the five-argument createShadowPaint returns the
     * plain color.
     */
    private static boolean shadowDisabled = false;

    private ColorUtils() {}

    /**
     * The constructor's alpha flag is true only when alpha is below 255; at 255 the top byte is
     * ignored and the result is opaque.
     */
    public static Color copyWithAlpha(final Color original) {
        int alpha = (int) original.getAlpha();
        final int _rgb = (alpha << 24) + original.getRGB();
        return new Color(_rgb, (alpha < 255));
    }

    /**
     * Moves brightness into the other half of the range and keeps hue and saturation: above 0.5 it
     * is halved (0.8 becomes 0.4), otherwise its distance to 1 is halved (0.2 becomes 0.6).
     */
    public static Color midLightness(final Color color) {
        float [] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);

        if (hsb[2] > 0.5) {
            hsb[2] /= 2;
        } else {
            hsb[2] = 1.0f - (1.0f - hsb[2]) / 2;
        }
        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    /**
     * Accepts the first candidate more than 0.1 from the background and more than 0.3 from
     * current, on colorDistance's 0 to 1 scale: preferred1, preferred2, then the hue-rotated form
     * of each. Otherwise, if both preferred colors are far enough from current, it takes the one
     * farther from the background, else the one farther from current; ties go to preferred2.
     */
    public static Color pickContrastColor(final Color background, final Color current, final Color preferred1, final Color preferred2) {
        if (colorDistance(preferred1, background) > 0.1 && colorDistance(preferred1, current) > 0.3) return preferred1;
        if (colorDistance(preferred2, background) > 0.1 && colorDistance(preferred2, current) > 0.3) return preferred2;

        if (colorDistance(preferred1, current) > 0.3) {
            float [] hsb = Color.RGBtoHSB(preferred1.getRed(), preferred1.getGreen(), preferred1.getBlue(), null);
            // Adds half a turn to the hue and wraps it with modulo (0.7 becomes 0.2), giving the
            // complementary hue at the same saturation and brightness.
            hsb[0] = (hsb[0] + 0.5f) % 1.0f;
            Color result = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
            if (colorDistance(result, background) > 0.1 && colorDistance(result, current) > 0.3) return result;
        }
        if (colorDistance(preferred2, current) > 0.3) {
            float [] hsb = Color.RGBtoHSB(preferred2.getRed(), preferred2.getGreen(), preferred2.getBlue(), null);
            hsb[0] = (hsb[0] + 0.5f) % 1.0f;
            Color result = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
            if (colorDistance(result, background) > 0.1 && colorDistance(result, current) > 0.3) return result;
        }

        if (colorDistance(preferred1, current) > 0.3 && colorDistance(preferred2, current) > 0.3)
            return (colorDistance(preferred1, background) > colorDistance(preferred2, background)) ? preferred1 : preferred2;

        return (colorDistance(preferred1, current) > colorDistance(preferred2, current)) ? preferred1 : preferred2;
    }

    /**
     * Uses the shared shadow size, so after setShadowDisabled(true) this returns the flat color.
     */
    public static Paint createShadowPaint(final Color color, final int xpos, final int ypos, final int xsize, final int ysize) {
        return createShadowPaint(color, xpos, ypos, xsize, ysize, getShadowSize());
    }
    /**
     * Fades from color near the box origin to black farther out along the fixed angle; r and s
     * split one length into x and y parts, and the end point stretches x twice as far as y. d runs
     * from 1 for black to 2 for white using luma weights 0.30, 0.59 and 0.11, so lighter colors
     * get longer gradients. Sizes at or below 0.01 return the color as a solid paint.
     */
    public static Paint createShadowPaint(final Color color, final int xpos, final int ypos, final int xsize, final int ysize, final double larger) {
        if (larger <= 0.01) return color;

        double r = (xsize / cosAngle + (ysize - (xsize * tanAngle)) * sinAngle) * cosAngle;
        double s = (xsize / cosAngle + (ysize - (xsize * tanAngle)) * sinAngle) * sinAngle;
        double d = 1.0 + (0.30 * ((double) color.getRed()) / 255.0 + 0.59 * ((double) color.getGreen()) / 255.0 + 0.11 * ((double) color.getBlue()) / 255.0);
        double c = 100.0 / larger;
        return new GradientPaint((int) (xpos + r / 4), (int) (ypos + s / 4), color, (int) (xpos + r * 2.0 * c * d), (int) (ypos + s * 1.0 * c * d), Color.BLACK);
    }

    /**
     * Shadow direction in radians; cos, sin and tan are computed from it once at class
     * initialization, so assigning angle later would not change them.
     */
    private static double angle = 1.00000;
    private static double cosAngle = Math.cos(angle);
    private static double sinAngle = Math.sin(angle);
    private static double tanAngle = Math.tan(angle);

    /**
     * Returns 0 while disabled, but the stored size is kept, so re-enabling restores it.
     */
    public static double getShadowSize() {
        if (shadowDisabled) return 0.0;
        return shadowSize;
    }

    public static void setShadowSize(final double size) {
        shadowSize = size;
    }

    public static void setShadowDisabled(final boolean disabled) {
        shadowDisabled = disabled;
    }

    /**
     * Root-mean-square of the per-channel RGB differences, each scaled to 0 to 1, so the result
     * runs from 0 to 1 for black against white; alpha is ignored. Black against pure red gives
     * sqrt(1/3), about 0.577.
     */
    private static double colorDistance(final Color color1, final Color color2) {
        double red = (color1.getRed() - color2.getRed()) / 255.0;
        double green = (color1.getGreen() - color2.getGreen()) / 255.0;
        double blue = (color1.getBlue() - color2.getBlue()) / 255.0;

        return Math.sqrt((red * red + green * green + blue * blue) / 3.0);
    }

    /**
     * Keeps hue and saturation; a factor of 0.5 turns brightness 0.8 into 0.4.
     */
    public static Color scaleBrightness(final Color color, final float factor) {
        final float [] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        hsb[2] *= factor;
        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    /**
     * Converts sRGB to CIE L*a*b*: linearizes each channel and scales it to 0 to 100, maps it to
     * XYZ with the sRGB matrix and divides by the reference white. Above 0.008856 it takes the
     * cube root; below that it uses a linear segment. L is 0 for black and about 100 for white.
     */
    public static double[] toLab(Color color) {
        double r = srgbToLinear(color.getRed() / 255.0) * 100.0;
        double g = srgbToLinear(color.getGreen() / 255.0) * 100.0;
        double b = srgbToLinear(color.getBlue() / 255.0) * 100.0;

        double x = 0.4124 * r + 0.3576 * g + 0.1805 * b;
        double y = 0.2126 * r + 0.7152 * g + 0.0722 * b;
        double z = 0.0193 * r + 0.1192 * g + 0.9505 * b;

        double Xn = 95.05, Yn = 100.000, Zn = 108.89999999999999;
        x /= Xn; y /= Yn; z /= Zn;

        x = (x > 0.008856) ? Math.pow(x, 1.0/3.0) : (7.787 * x + 16.0/116.0);
        y = (y > 0.008856) ? Math.pow(y, 1.0/3.0) : (7.787 * y + 16.0/116.0);
        z = (z > 0.008856) ? Math.pow(z, 1.0/3.0) : (7.787 * z + 16.0/116.0);

        double L = (116.0 * y) - 16.0;
        double A = 500.0 * (x - y);
        double B = 200.0 * (y - z);

        return new double[]{L, A, B};
    }

    /**
     * CIEDE2000 difference of the two Lab forms with kL, kC and kH all 1; 0 means identical, and
     * the adjusters compare it with integer targets. Hues are in radians from 0 to 2π, except in
     * deltaTheta, which converts to degrees.
     */
    public static double deltaE2000(Color c1, Color c2) {
        double[] lab1 = toLab(c1);
        double[] lab2 = toLab(c2);

        double l1 = lab1[0], a1 = lab1[1], b1 = lab1[2];
        double l2 = lab2[0], a2 = lab2[1], b2 = lab2[2];

        double kL = 1, kC = 1, kH = 1;
        double LBar = (l1 + l2) / 2.0;

        double c1OrigBar = Math.sqrt(a1 * a1 + b1 * b1);
        double c2OrigBar = Math.sqrt(a2 * a2 + b2 * b2);
        double CBar = (c1OrigBar + c2OrigBar) / 2.0;

        // When CBar is 0, G is 0.5 and a* grows by half; when CBar is far above 25, G approaches
        // 0.
        double G = 0.5 * (1.0 - Math.sqrt(Math.pow(CBar, 7.0) / (Math.pow(CBar, 7.0) + Math.pow(25.0, 7.0))));

        double a1P = a1 + a1 * G;
        double a2P = a2 + a2 * G;

        double C1P = Math.sqrt(a1P * a1P + b1 * b1);
        double C2P = Math.sqrt(a2P * a2P + b2 * b2);

        double CBarPrime = (C1P + C2P) / 2.0;
        // atan2 returns values from -π to π, so adding 2π to negative results keeps each hue in 0
        // to 2π.
        double h1P = (Math.atan2(b1, a1P) + 2 * Math.PI * ((Math.atan2(b1, a1P) < 0) ? 1 : 0));
        double h2P = (Math.atan2(b2, a2P) + 2 * Math.PI * ((Math.atan2(b2, a2P) < 0) ? 1 : 0));

        // Averages hues across the 0/2π seam: for 0.1 and 6.1 the gap exceeds π, so (6.2 + 2π) / 2
        // ≈ 6.24 is used instead of 3.1.
        double HBarPrime = Math.abs(h1P - h2P) <= Math.PI ? (h1P + h2P) / 2.0 
                            : ((Math.abs(h1P - h2P) < 2 * Math.PI) ? (h1P + h2P + 2 * Math.PI) / 2.0 : (h1P + h2P - 2 * Math.PI) / 2.0);

        double T = 1.0 - 0.17 * Math.cos(HBarPrime - Math.PI / 6.0)
                + 0.24 * Math.cos(2.0 * HBarPrime)
                + 0.32 * Math.cos(3.0 * HBarPrime + Math.PI / 30.0)
                - 0.2 * Math.cos(4.0 * HBarPrime - 63.0 * Math.PI / 180.0);

        // Signed hue difference taken the short way round: for h1P = 6.1 and h2P = 0.1 the plain
        // difference is -6.0, so 2π is added, giving about 0.28.
        double deltaHPrime = Math.abs(h1P - h2P) <= Math.PI ? (h2P - h1P)
                             : (h2P <= h1P) ? (h2P - h1P + 2 * Math.PI)
                             : (h2P - h1P - 2 * Math.PI);

        double deltaL = l2 - l1;
        double deltaC = C2P - C1P;
        double deltaH = 2.0 * Math.sqrt(C1P * C2P) * Math.sin(deltaHPrime / 2.0);

        // SL grows as the mean lightness moves away from 50, and SC and SH grow with mean chroma,
        // so a given raw difference counts for less among such colors.
        double SL = 1.0 + (0.015 * (LBar - 50.0) * (LBar - 50.0)) / Math.sqrt(20.0 + (LBar - 50.0) * (LBar - 50.0));
        double SC = 1.0 + 0.045 * CBarPrime;
        double SH = 1.0 + 0.015 * CBarPrime * T;

        // deltaTheta peaks at π/6 when the mean hue is 275 degrees and falls off with a 25-degree
        // width; RT couples the chroma and hue terms.
        double deltaTheta = (Math.PI / 6.0) * Math.exp(-((Math.toDegrees(HBarPrime) - 275.0) / 25.0) * ((Math.toDegrees(HBarPrime) - 275.0) / 25.0));
        double RC = 2.0 * Math.sqrt(Math.pow(CBarPrime, 7.0) / (Math.pow(CBarPrime, 7.0) + Math.pow(25.0, 7.0)));
        double RT = -RC * Math.sin(2.0 * deltaTheta);

        double dE = Math.sqrt((deltaL / (kL * SL)) * (deltaL / (kL * SL)) + (deltaC / (kC * SC)) * (deltaC / (kC * SC)) + (deltaH / (kH * SH)) * (deltaH / (kH * SH)) + RT * (deltaC / (kC * SC)) * (deltaH / (kH * SH)));

        return dE;
    }

    /**
     * Linear segment up to 0.04045 and a 2.4 power above it; 0.5 gives about 0.214.
     */
    public static double srgbToLinear(double c) {
        return (c <= 0.04045) ? (c / 12.92) : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /**
     * Brightness runs only for a positive target and saturation only for a target below 100, and
     * saturation works on the brightness result; targets 0 and 100 return the color unchanged.
     */
    public static Color adjustContrast(Color color, Color background, int brightnessContrast, int saturationContrast) {
        Color adjustedColor = color;

        if (brightnessContrast > 0) {
            adjustedColor = adjustBrightnessForContrast(color, background, brightnessContrast);
        }

        if (saturationContrast < 100) {
            adjustedColor = adjustSaturationForContrast(adjustedColor, background, saturationContrast);
        }

        return adjustedColor;
    }

    /**
     * Returns the color unchanged if it already meets the target. Otherwise it walks brightness in
     * 5% steps and stops at the first candidate that reaches the target.
     */
    private static Color adjustBrightnessForContrast(Color color, Color background, int targetBrightnessContrast) {
        // Verifica se o contraste mínimo é atendido
        if (ColorUtils.deltaE2000(background, color) >= targetBrightnessContrast) {
            return color;
        }

        float[] hsl = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        float[] bHsl = Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null);

        // A background with HSB brightness below 0.5 counts as dark, so the color is pushed toward
        // brightness 1; otherwise it is pushed toward 0.
        boolean invert = bHsl[2] < 0.5f;
        float initialL = hsl[2];

        Color newColor;

        // Variação de brilho
        int i = 19;
        do {
            // Step i moves the value (20 - i) × 5% of the way to the end: with initialL 0.4 on a
            // dark background, i = 19 gives 0.43 and i = 0 gives 1.0.
            hsl[2] = (invert) ? (1 - (1 - initialL) * 0.05f * i) : (initialL * 0.05f * i);
            newColor = Color.getHSBColor(hsl[0], hsl[1], hsl[2]);
            i--;
        } while (ColorUtils.deltaE2000(background, newColor) < targetBrightnessContrast && i >= 0);

        float initialS = hsl[1];

        // Variação de saturação, quando todos os passos de brilho foram usados
        if (i < 0 && initialS != 0) {
            // Runs once the counter has gone below zero and the color has some saturation: on a
            // dark background saturation shrinks toward 0, on a light one it grows toward 1, and
            // brightness stays at its last value.
            int j = 19;
            do {
                hsl[1] = (invert) ? (initialS * 0.05f * j) : (1 - (1 - initialS) * 0.05f * j);
                newColor = Color.getHSBColor(hsl[0], hsl[1], hsl[2]);
                j--;
            } while (ColorUtils.deltaE2000(background, newColor) < targetBrightnessContrast && j >= 0);
        }

        // Returns the last candidate tried, which can still fall short of the target.
        return newColor;
    }

    /**
     * First caps saturation at 0.5 and returns that color if its difference is already below the
     * target. Otherwise it walks brightness in 5% steps, toward 0 on a dark background and toward
     * 1 on a light one, while the difference stays above the target.
     */
    private static Color adjustSaturationForContrast(Color color, Color background, int targetSaturationContrast) {
        float[] hsl = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        float[] bHsl = Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null);

        boolean invert = bHsl[2] < 0.5f;
        float initialL = hsl[2];
        float initialS = hsl[1];

        Color newColor = color;
        if (initialS > 0.5f) {
            hsl[1] = 0.5f;
            newColor = Color.getHSBColor(hsl[0], hsl[1], hsl[2]);
        }

        if(deltaE2000(background, newColor) < targetSaturationContrast) {
            return newColor;
        }

        int i = 19;
        do {
            hsl[2] = (invert) ? (initialL * 0.05f * i) : (1 - (1 - initialL) * 0.05f * i);
            newColor = Color.getHSBColor(hsl[0], hsl[1], hsl[2]);
            i--;
        } while (ColorUtils.deltaE2000(background, newColor) > targetSaturationContrast && i >= 0);

        return newColor;
    }

    /**
     * The weights 0.241, 0.691 and 0.068 sum to 1, so white gives 255/256, about 0.996, and black
     * gives 0.
     */
    public static double perceivedBrightness(Color color) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        return Math.sqrt(
                r * r * .241 + 
                g * g * .691 + 
                b * b * .068) / 256;
    }
}
