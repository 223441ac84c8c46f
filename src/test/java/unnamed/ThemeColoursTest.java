/*
 * Checks the theme's named colours: each one is present and returned as the same object each time.
 * The foreground turns light when the background is made dark. The colour difference function is
 * checked against a fixed CIEDE2000 value.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import solsavo.Colors;

class ThemeColoursTest {

    @Test
    void everyNamedColourHasAColour() {
        Theme theme = Theme.getInstance();
        for (Colors c : Colors.values()) {
            Color color = theme.getNamedColor(c);
            assertNotNull(color, c.name());
            // The same object on a second call shows that the colour is kept rather than built
            // anew.
            assertSame(color, theme.getNamedColor(c), c.name());
        }
    }

    @Test
    void foregroundFollowsTheBackgroundWhenTheThemeTurnsDark() {
        // The inverse instance is shared, so the finally block turns its background back to light
        // for later tests.
        Theme theme = Theme.getInverseInstance();
        try {
            theme.setDarkBackground(false);
            float light = brightness(theme.getNamedColor(Colors.FG));
            theme.setDarkBackground(true);
            float dark = brightness(theme.getNamedColor(Colors.FG));

            // Brightness is the HSB value, the largest channel divided by 255, so 0.5 separates
            // dark from light.
            assertTrue(light < 0.5f, "foreground on a light background: " + light);
            assertTrue(dark > 0.5f, "foreground on a dark background: " + dark);
        } finally {
            theme.setDarkBackground(false);
        }
    }

    @Test
    void colourDifferenceOfTwoGreyishColoursIsTheirCiede2000Distance() {
        // 24.994 with a' = a * (1 + G); halving G once more gives 21.56
        assertEquals(24.994, ColorUtils.deltaE2000(new Color(140, 120, 120), new Color(120, 140, 120)), 0.01);
    }

    /**
     * Returns the HSB value component, index 2 of the array returned by RGBtoHSB.
     */
    private static float brightness(Color c) {
        return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[2];
    }
}
