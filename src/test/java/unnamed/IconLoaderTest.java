/*
 * Paints the icon IconLoader gives for each IconKind at 32 by 32 pixels into a transparent image,
 * and requires at least one pixel with nonzero alpha for every kind except INFO.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import solsavo.AutosizedIcon;

class IconLoaderTest {

    @Test
    void everyIconKindPaintsIntoAnImageOfItsSize() {
        for (IconKind kind : IconKind.values()) {
            AutosizedIcon icon = IconLoader.getIcon(kind);
            // setup fixes the size first, so painting without resizing draws at 32 by 32 with no
            // component.
            icon.setup(32, 32);
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            icon.paintIconWithoutResizing(null, g, 0, 0);
            g.dispose();

            // INFO draws the glyphs of a text that is one of the emptied strings, so it stays blank.
            if (kind != IconKind.INFO) {
                assertTrue(paintedPixels(image) > 0, kind.name());
            }
        }
    }

    private static int paintedPixels(BufferedImage image) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Counts pixels whose alpha byte, the top 8 bits of the ARGB value, is nonzero.
                if ((image.getRGB(x, y) >>> 24) != 0) {
                    n++;
                }
            }
        }
        return n;
    }
}
