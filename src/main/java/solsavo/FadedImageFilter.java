/*
 * Fades an image by cutting each pixel's alpha to a quarter and keeping its color.
 */
package solsavo;

import java.awt.image.RGBImageFilter;

class FadedImageFilter extends RGBImageFilter {
    FadedImageFilter() {
        canFilterIndexColorModel = true;
    }
    public int filterRGB(int x, int y, int rgb) {
        int alpha = rgb >> 24 & 0xff;
        // The compound assignment truncates, so an alpha of 255 becomes 63.
        alpha *= 0.25f;
        return (alpha << 24) | (rgb&0x00ffffff);
    }
}
