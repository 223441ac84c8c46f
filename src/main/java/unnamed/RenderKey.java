/*
 * Bundles width, height, a colour list, a graphics configuration and a toolkit into one key, so
 * that two render requests with the same values compare equal and hash alike.
 */
package unnamed;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

class RenderKey {
    private int width;
    private int height;
    private List<Color> colors;
    private GraphicsConfiguration graphicsConfig;
    private Toolkit toolkit;

    RenderKey(int width, int height, List<Color> colors, GraphicsConfiguration graphicsConfig, Toolkit toolkit) {
        this.width = width;
        this.height = height;
        // Copies the list, so later changes to the caller's list do not alter this key's equality
        // or hash.
        this.colors = new ArrayList<>(colors);
        this.graphicsConfig = graphicsConfig;
        this.toolkit = toolkit;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RenderKey)) return false;
        RenderKey otherKey = (RenderKey)other;
        return this.width == otherKey.width &&
               this.height == otherKey.height &&
               this.colors.equals(otherKey.colors) &&
               this.graphicsConfig.equals(otherKey.graphicsConfig) &&
               this.toolkit.equals(otherKey.toolkit);
    }

    @Override
    public int hashCode() {
        // The toolkit is left out of the hash; keys that differ only in toolkit share a hash but
        // still compare unequal, and equal keys always get equal hashes.
        return this.width + this.height * 327 + this.colors.hashCode() * 1371 + this.graphicsConfig.hashCode() * 29937;
    }

        static int getWidth(RenderKey key) {return key.width;}

        static int getHeight(RenderKey key) {return key.height;}

        static GraphicsConfiguration getGraphicsConfig(RenderKey key) {return key.graphicsConfig;}

        /**
         * Returns the key's own copy of the list as a raw type.
         */
        static List getColors(RenderKey key) {return key.colors;}
}
