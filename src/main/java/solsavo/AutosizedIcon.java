package solsavo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.ComponentUtil;
import unnamed.DefaultDirectory;
import unnamed.SizeMode;

/**
 * Plugins can subclass this to do their own painting.
 *
 */
public abstract class AutosizedIcon extends ScalableIcon {

    private static int maxSize;
    private static SizeMode sizeMode = SizeMode.MEDIUM;

    /**
     * When set, this replaces size-mode sizing entirely, and its result is not clamped to
     * 16..maxSize.
     */
    private static IconSizeProvider sizeProvider;

    static {
        // Screen 1920x1080 gives (1080 + 5) / 10 = 108. A 400-pixel side gives 40, which is raised
        // to 50, so the 32 floor never decides the result.
        Dimension dim = ComponentUtil.getScreenSize();
        int size = Math.min(dim.width, dim.height);

        // size = 1/10 screen size.
        maxSize = (size + 5) / 10;

        // Be no smaller than 32.
        if (maxSize < 32) {
            maxSize = 32;
        }

        // Be no smaller than 50.
        if (maxSize < 50) {
            maxSize = 50;
        }
    }

    /**
     * Gets the maximum icon size.
     * @return the maximum icon size.
     */
    public static int getMaxSize() {
        return maxSize;
    }

    /**
     * Gets the preferred icon size based on the current size mode.
     * @return the preferred icon size.
     */
    public static int getUnitSize(Component c, Graphics g) {

        // c and g may be null; the constructors and the size queries pass null for both.
        int size;

        if (sizeProvider != null) {
            size = sizeProvider.getIconSize(c, g);
        } else {
            // Base size off font line height.
            size = sizeMode.sizeFor(DefaultDirectory.getLineHeight());

            // Clamp mode-based sizes to the range 16..maxSize.
            if (size < 16) {
                size = 16;
            } else if (size > maxSize) {
                size = maxSize;
            }
        }

        return size;
    }

    /**
     * Sets the preferred icon size mode.
     * @param mode the preferred icon size mode.
     */
    public static void setSizeMode(SizeMode mode) {
        // A null mode throws on the next size query unless a size provider is set.
        sizeMode = mode;
    }

    /**
     * Convenience method for creating a 1:1 icon width:height.
     */
    public AutosizedIcon() {
        this(1.0);
    }

    private double scale;

    /**
     * @param scale the ratio of width:height.
     */
    public AutosizedIcon(double scale) {
        // Width is the unit size times scale, rounded. A 24-pixel unit with scale 1.5 gives 36
        // wide and 24 high.
        super((int) Math.round(getUnitSize(null, null) * scale),
                getUnitSize(null, null));
        this.scale = scale;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {

        // Resize before painting so a changed font or size mode shows on the next repaint.
        if (!manual) {
            updateSize(c, g);
        }
        super.paintIcon(c, g, x, y);
    }

    private void updateSize(Component c, Graphics g) {
        if (manual) {
            return;
        }

        // If the unit size has changed, change our size.
        int unitSize = getUnitSize(c, g);
        // Height alone tracks the unit size; width is derived from it.
        if (super.getIconHeight() != unitSize) {
            setup((int) Math.round(unitSize * scale), unitSize);
        }

    }

    public int getIconWidth() {
        if (!manual) {
            // Size queries also resize, so layout sees the same size that painting will use.
            updateSize(null, null);
        }
        return super.getIconWidth();
    }

    public int getIconHeight() {
        if (!manual) {
            updateSize(null, null);
        }
        return super.getIconHeight();
    }

    public void paintIconWithoutResizing(Component c, Graphics g, int x, int y) {
        // Draws at the current size even if the unit size has changed since.
        super.paintIcon(c, g, x, y);
    }

    public void setup() {

        if (manual) {
            return;
        }

        // Compute our size based on the current unit size.
        int unitSize = getUnitSize(null, null);
        setup((int) Math.round(unitSize * scale), unitSize);
    }

    /**
     * When true, automatic resizing is off and the size stays whatever setup(width, height) last
     * set.
     */
    private boolean manual;

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public interface IconSizeProvider {
        int getIconSize(Component c, Graphics g);
    }

    public static void setIconSizeProvider(IconSizeProvider provider){
        // Passing null restores size-mode sizing.
        sizeProvider = provider;
    }
}
