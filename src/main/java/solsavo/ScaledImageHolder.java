/*
 * Mutable per-device cache entry for ScalableIcon: it holds a device-pixel size, the pixel scale,
 * the painted base image and a faded copy built on demand. Callers reach it through static
 * accessors that take the holder, and each setter returns the value it stored.
 */
package solsavo;

import java.awt.Image;

class ScaledImageHolder {

    private int width;
    private int height;
    /**
     * The pixel scale that width and height were computed with; it is zero until first set.
     */
    private int scale;
    private Image baseImage;
    /**
     * Faded image used for disabled painting; ScalableIcon clears it whenever it clears the base
     * image.
     */
    private Image scaledImage;

    private ScaledImageHolder() {
    }

    /**
     * The tag argument is ignored, and callers may pass null.
     */
    ScaledImageHolder(ConstructorTag tag) {
        this();
    }

    static Image setBaseImage(ScaledImageHolder holder, Image baseImage) {
        holder.baseImage = baseImage;
        return baseImage;
    }

    static int setHeight(ScaledImageHolder holder, int height) {
        holder.height = height;
        return height;
    }

   static int getHeight(ScaledImageHolder holder) {
        return holder.height;
    }

    static Image getScaledImage(ScaledImageHolder holder) {
        return holder.scaledImage;
    }

    static int setWidth(ScaledImageHolder holder, int width) {
        holder.width = width;
        return width;
    }

    static Image setScaledImage(ScaledImageHolder holder, Image scaledImage){
        holder.scaledImage = scaledImage;
        return scaledImage;
    }

    static int setScale(ScaledImageHolder holder, int scale) {
        holder.scale = scale;
        return scale;
    }

    static Image getBaseImage(ScaledImageHolder holder) {
        return holder.baseImage;
    }

    static int getScale(ScaledImageHolder holder) {
        return holder.scale;
    }

    static int getWidth(ScaledImageHolder holder) {
        return holder.width;
    }
}
