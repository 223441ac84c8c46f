/*
 * Draws icons by painting once into a translucent offscreen image for each GraphicsConfiguration,
 * sized at the logical size times that device's pixel scale, and then drawing it down into the
 * logical rectangle. paintIcon and getImage go through prepareImage, which creates or resizes the
 * cache entry and calls the subclass's paintImage whenever the base image is missing. setup
 * changes the logical size and clears cached images whose size or Theme flag value changed, so
 * they are rebuilt on next use. Disabled components get a faded copy that is built once per entry.
 */
package solsavo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.util.HashMap;
import java.util.Map;

import unnamed.ComponentUtil;
import unnamed.Theme;

public abstract class ScalableIcon implements ResizableIcon {

    private static RGBImageFilter fadeFilter = new FadedImageFilter();
    /**
     * There is one entry per device configuration, so screens with different pixel scales keep
     * separate buffers.
     */
    private Map<GraphicsConfiguration, ScaledImageHolder> imageCache =
        new HashMap<GraphicsConfiguration, ScaledImageHolder>();

    private int width;
    private int height;
    /**
     * Holds Theme's getStateFlags value from the last setup that passed the zero-size check;
     * paintIcon compares against it.
     */
    private int pixelScale;

    public ScalableIcon(int width, int height) {
        setup(width, height);
    }

    public int getIconHeight() {
        return height;
    }

    public int getIconWidth() {
        return width;
    }

    /**
     * Returns the device-pixel buffer and paints it first if needed, so a 16x16 icon at scale 2
     * yields a 32x32 image.
     */
    public Image getImage(GraphicsConfiguration gc) {
        prepareImage(gc);
        return getBaseImage(imageCache.get(gc));
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {

        // Returning here keeps prepareImage from being asked for an image with no pixels.
        if (width <= 0 || height <= 0) {
            return;
        }

        // See if our scale factor has changed.  If so, force a recalculation
        // of values.
        int currentPixelScale = Theme.getInstance().getStateFlags();
        // Calling setup with the same size stores the new flag value and clears every cached
        // image, which forces a repaint.
        if (pixelScale != currentPixelScale) {
            setup(width, height);
        }

        GraphicsConfiguration gc = ((Graphics2D) g).getDeviceConfiguration();

        // After this call the entry matches the device's scale and has a painted base image;
        // drawImage then maps its full device-pixel size into width by height, so a 32x32 buffer
        // fills 16x16 user units.
        prepareImage(gc);
        ScaledImageHolder imgHolder = imageCache.get(gc);

        // Check if we're enabled.
        boolean enabled = (c==null || c.isEnabled());

        // The faded image is built once and reused until setup or prepareImage clears it; c is
        // non-null here, because a null component counts as enabled.
        if (!enabled && getScaledImage(imgHolder)==null) {

            // Use the buffered image.
            ImageProducer prod = getBaseImage(imgHolder).getSource();

            // Fade out our image source.
            prod = new FilteredImageSource(prod, fadeFilter);

            // And convert the imageproducer to an image.
            setScaledImage(imgHolder, c.getToolkit().createImage(prod));
        }

        // Paint for real.
        g.drawImage(enabled ? getBaseImage(imgHolder) : getScaledImage(imgHolder),
                    x, y, x + width, y + height,
                    0, 0, getWidth(imgHolder), getHeight(imgHolder),
                    null);
    }

    /**
     * Subclasses draw here in device pixels, with width and height already multiplied by the pixel
     * scale and with quality and antialiasing hints set.
     */
    public abstract void paintImage(Graphics2D g2d, int width, int height);

    /**
     * The constructor calls this while the cache is still empty, so at that point it only records
     * the size and the flag value.
     */
    public void setup(int width, int height) {
        this.width = width;
        this.height = height;

        // A zero dimension leaves the cached entries and pixelScale unchanged.
        if (this.width == 0 || this.height == 0) {
            return;
        }

        // If scale has changed, all our pregenerated scales must update.
        int oldPixelScale = pixelScale;
        pixelScale = Theme.getInstance().getStateFlags();
        for (ScaledImageHolder holder : imageCache.values()) {

            // If our size changed, our buffered image sizes are no longer
            // valid.
            int oldW = getWidth(holder);
            int oldH = getHeight(holder);
            // Each entry's size becomes the new logical size times that entry's own scale, so
            // 20x20 at scale 2 becomes 40x40.
            setWidth(holder, getScale(holder) * this.width);
            setHeight(holder, getScale(holder) * this.height);
            if (getWidth(holder) != oldW || getHeight(holder) != oldH ||
                    pixelScale != oldPixelScale) {
                // Clear them out so that they'll be regenerated.
                setBaseImage(holder, null);
                setScaledImage(holder, null);
            }
        }
    }

    private void paintToBuffer(ScaledImageHolder imgHolder) {

        Graphics2D g2d = (Graphics2D) getBaseImage(imgHolder).getGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_PURE);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Clear buffer.
        g2d.setColor(new Color(0, 0, 0, 0));
        g2d.fillRect(0, 0, getWidth(imgHolder), getHeight(imgHolder));

        paintImage(g2d, getWidth(imgHolder), getHeight(imgHolder));

        g2d.dispose();
    }

    private void prepareImage(GraphicsConfiguration gc) {

        ScaledImageHolder imgHolder = imageCache.get(gc);
        if (imgHolder == null) {
            imgHolder = new ScaledImageHolder(null);
            imageCache.put(gc, imgHolder);
        }

        // A new entry starts with scale 0, so a nonzero device scale sizes it here on first use. A
        // later scale change for the same configuration also resizes it and drops both images.
        int currentScale = ComponentUtil.getPixelScale(gc);
        if (getScale(imgHolder) != currentScale) {
            setScale(imgHolder, currentScale);
            setWidth(imgHolder, width * getScale(imgHolder));
            setHeight(imgHolder, height * getScale(imgHolder));
            setBaseImage(imgHolder, null);
            setScaledImage(imgHolder, null);
        }

        // This runs for new entries and after any invalidation, creating a translucent image in
        // the device's format and painting the icon into it.
        if (getBaseImage(imgHolder) == null) {
            Image image = gc.createCompatibleImage(
                getWidth(imgHolder), getHeight(imgHolder), Transparency.TRANSLUCENT);
            setBaseImage(imgHolder, image);
            paintToBuffer(imgHolder);
        }
    }

    /**
     * These are static delegates to ScaledImageHolder's package-level accessors, and each setter
     * returns the value it stored.
     */
    private static Image getBaseImage(ScaledImageHolder holder) {
        return ScaledImageHolder.getBaseImage(holder);
    }

    private static Image setBaseImage(ScaledImageHolder holder, Image image) {
        return ScaledImageHolder.setBaseImage(holder, image);
    }

    private static Image getScaledImage(ScaledImageHolder holder) {
        return ScaledImageHolder.getScaledImage(holder);
    }

    private static Image setScaledImage(ScaledImageHolder holder, Image image) {
        return ScaledImageHolder.setScaledImage(holder, image);
    }

    private static int getWidth(ScaledImageHolder holder) {
        return ScaledImageHolder.getWidth(holder);
    }

    private static int setWidth(ScaledImageHolder holder, int width) {
        return ScaledImageHolder.setWidth(holder, width);
    }

    private static int getHeight(ScaledImageHolder holder) {
        return ScaledImageHolder.getHeight(holder);
    }

    private static int setHeight(ScaledImageHolder holder, int height) {
        return ScaledImageHolder.setHeight(holder, height);
    }

    private static int getScale(ScaledImageHolder holder) {
        return ScaledImageHolder.getScale(holder);
    }

    private static int setScale(ScaledImageHolder holder, int scale) {
        return ScaledImageHolder.setScale(holder, scale);
    }
}
