/*
 * Holds one translucent image that is compatible with the key's graphics configuration and sized
 * 32 by 24 pixels per key unit, and draws the key's colours into it once with DotMatrixRenderer
 * when it is built.
 */
package unnamed;

import java.awt.Image;
import java.awt.Transparency;

class ImageCache extends RenderNode {
    private Image image;

    ImageCache(RenderKey key) {
        super(null);
        this.image = RenderKey.getGraphicsConfig(key).createCompatibleImage(
            RenderKey.getWidth(key) * 32,
            RenderKey.getHeight(key) * 24,
            Transparency.TRANSLUCENT
        );
        DotMatrixRenderer.render(this.image, RenderKey.getWidth(key), RenderKey.getHeight(key), 1.0, 6, RenderKey.getColors(key));
    }

        static Image getImage(ImageCache cache) {return cache.image;}
}
