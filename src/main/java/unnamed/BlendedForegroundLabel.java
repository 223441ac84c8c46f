package unnamed;

import java.awt.Color;
import java.awt.Container;

/**
 * A label whose foreground is computed from its own foreground, the background
 * of its nearest opaque ancestor and two colors of a palette. The result is
 * cached until the UI is updated.
 */
public class BlendedForegroundLabel extends EllipsisLabel
{
    // the first kind of palette color used to compute the foreground
    private ColorKind lightTone;

    // the second kind of palette color used to compute the foreground
    private ColorKind darkTone;

    // the computed foreground color for the label, or null if it has not been
    // computed
    private Color blendedForeground;

    // the palette in which the label should be rendered
    private ColorScheme palette;

    /**
     * Constructs the label.
     * 
     * @param text the text of the label
     * @param lightTone the first kind of palette color used for the foreground
     * @param darkTone the second kind of palette color used for the foreground
     * @param palette the palette supplying the colors
     */
    public BlendedForegroundLabel(final String text,
            final ColorKind lightTone, final ColorKind darkTone,
            final ColorScheme palette)
    {
        // use the EllipsisLabel constructor
        super(text);

        // initialize the blend settings
        this.lightTone = lightTone;
        this.darkTone = darkTone;
        this.palette = palette;
    }

    /**
     * Retrieves the label foreground. Without an opaque ancestor, or when the
     * foreground or that ancestor's background is {@code null}, the plain
     * foreground is returned.
     * 
     * @return the plain foreground, or the computed foreground
     */
    @Override
    public Color getForeground()
    {
        // check if the computed foreground needs to be re-computed
        if(this.blendedForeground == null)
        {
            // find nearest enclosing component with opaque background
            Container window = this;

            while(window != null && !window.isOpaque())
                window = window.getParent();

            // get the plain foreground color
            Color explicit = super.getForeground();

            // no opaque ancestor
            if(window == null)
                return explicit;

            Color opaque = window.getBackground();

            if(explicit == null || opaque == null)
                return explicit;

            // compute the foreground against the opaque background color
            this.blendedForeground = ColorUtils
                .pickContrastColor(explicit, opaque,
                    this.colorFor(this.lightTone),
                    this.colorFor(this.darkTone));
        }

        // return the (cached or newly-computed) blended foreground
        return this.blendedForeground;
    }

    /**
     * Gets the color corresponding to a {@link ColorKind}.
     * 
     * @param kind the kind of color to retrieve
     * @return the requested color
     */
    private Color colorFor(final ColorKind kind)
    {
        switch(kind)
        {
            case PRIMARY:
                return this.palette.getPrimaryColor();

            case SECONDARY:
                return this.palette.getSecondaryColor();

            case ACCENT:
                return this.palette.getAccentColor();
            default:
                throw new InternalError(errorMessage);
        }
    }

    /**
     * Clears the cached foreground so that it is computed again.
     */
    @Override
    public void updateUI()
    {
        // update the look and feel
        super.updateUI();

        // reset the computed foreground to force re-evaluation
        this.blendedForeground = null;
    }

    /**
     * Message of the error thrown by {@link #colorFor(ColorKind)}.
     */
    private static final String errorMessage = BlendedForegroundLabel.decryptString(89,
        BlendedForegroundLabel.toKeyChars(""));

    private static char[] toKeyChars(final String str)
    {
        char[] value = str.toCharArray();

        if(value.length == 1)
            value[0] ^= 0x76;
        return value;
    }

    private static String decryptString(final int key, final char[] value)
    {
        for(int i = 0; i < value.length; i++)
        {
            char xorVal = '\0';

            // create switch on current index mod 7
            switch(i % 7)
            {
                case 0:
                    xorVal = 75;
                    break;
                case 1:
                    xorVal = 105;
                    break;
                case 2:
                    xorVal = 69;
                    break;
                case 3:
                    xorVal = 2;
                    break;
                case 4:
                    xorVal = 90;
                    break;
                case 5:
                    xorVal = 9;
                    break;
                default:
                    xorVal = 118;
                    break;
            }
            value[i] ^= key ^ xorVal;
        }
        return new String(value).intern();
    }
}
