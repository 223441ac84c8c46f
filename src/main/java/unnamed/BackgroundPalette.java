/*
 * Supplies one shared three-color scheme whose primary, secondary and accent colors are looked up
 * in the current Theme on every call rather than cached. The single instance is created when the
 * class loads.
 */
package unnamed;

import java.awt.Color;

import solsavo.Colors;

public class BackgroundPalette implements ColorScheme
{

    private static BackgroundPalette instance;

    static
    {
        instance = new BackgroundPalette();
    }

    /**
     * Private, so getInstance is the only way to obtain the scheme.
     */
    private BackgroundPalette()
    {
    }

    @Override
    public Color getPrimaryColor()
    {
        return Theme.getInstance().getNamedColor(
                Colors.BG_BLUE);
    }

    @Override
    public Color getSecondaryColor()
    {
        return Theme.getInstance().getNamedColor(Colors.BG_RED);
    }

    @Override
    public Color getAccentColor()
    {
        return Theme.getInstance().getNamedColor(Colors.BG_GREEN);
    }

    public static BackgroundPalette getInstance()
    {
        return instance;
    }
}
