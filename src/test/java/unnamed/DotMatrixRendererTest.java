/*
 * Checks the glyph sheet that DotMatrixRenderer paints. A sheet holds 32 cells of W by H pixels
 * per row and 8 rows of cells per colour, with one band per colour stacked downwards. A pixel
 * counts as filled when its alpha is nonzero. The tests compare the cells of given codes with each
 * other and with an ideal line, check that cells that are too small stay transparent, and check
 * that the sheet ImageCache builds for a RenderKey carries its colours and partly transparent edge
 * pixels.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

class DotMatrixRendererTest {
    private static final int W = 12;
    private static final int H = 24;

    private static BufferedImage render(final int w, final int h, final List<Color> colors) {
        // 32 cells across and 8 rows of cells per colour give room for 256 codes in each colour
        // band.
        final var image = new BufferedImage(w * 32, h * 8 * colors.size(), BufferedImage.TYPE_INT_ARGB);
        DotMatrixRenderer.render(image, w, h, 1.0, 1, colors);
        return image;
    }

    private static boolean filled(final BufferedImage image, final int code, final int colour, final int x, final int y) {
        // code & 31 picks the column and code >> 5 the row. For 0x71 (113) that is column 17, row
        // 3, so with W 12 and H 24 the cell starts at x 204, y 72 in band 0, and band 1 adds 8 *
        // 24 = 192 to y.
        return (image.getRGB((code & 31) * W + x, (code >> 5) * H + colour * 8 * H + y) >>> 24) != 0;
    }

    @Test
    void diagonalsCrossAndCircleArePaintedIntoTheirCells() {
        final var image = render(W, H, List.of(Color.RED, Color.BLUE));

        for (var y = 0; y < H; y++) {
            // Expected x centre of a line from the top-right corner to the bottom-left: at row 0
            // it is 12 - 0.5 * 12 / 24 = 11.75, falling by half a pixel per row.
            final var ideal = W - (y + 0.5) * W / H;
            var any = false;

            for (var x = 0; x < W; x++) {
                if (filled(image, 0x71, 0, x, y)) {
                    any = true;
                    assertTrue(Math.abs(x + 0.5 - ideal) <= 2, "row " + y + " pixel " + x);
                }
                // 0x72 must mirror 0x71 horizontally, 0x73 must be their union, band 1 must hold
                // the same shape as band 0, and 0x70 must stay empty.
                assertEquals(filled(image, 0x71, 0, W - 1 - x, y), filled(image, 0x72, 0, x, y));
                assertEquals(filled(image, 0x71, 0, x, y) || filled(image, 0x72, 0, x, y), filled(image, 0x73, 0, x, y));
                assertEquals(filled(image, 0x71, 0, x, y), filled(image, 0x71, 1, x, y));
                assertEquals(false, filled(image, 0x70, 0, x, y));
            }
            assertTrue(any, "row " + y);
        }

        // The top-right pixel of cell 0x71 in band 1, where the line starts, holds the band's
        // colour unblended: x 17 * 12 + 11 = 215, y 72 + 192 = 264.
        assertEquals(Color.BLUE.getRGB(), image.getRGB(0x71 % 32 * W + W - 1, 3 * H + 8 * H));
        // In the middle row, 0xcb is filled at both edges but not at the centre, 0xc9 is filled at
        // the centre, and 0xaa leaves its top-left corner empty.
        assertTrue(filled(image, 0xcb, 0, 0, H / 2));
        assertTrue(filled(image, 0xcb, 0, W - 1, H / 2));
        assertEquals(false, filled(image, 0xcb, 0, W / 2, H / 2));
        assertTrue(filled(image, 0xc9, 0, W / 2, H / 2));
        assertEquals(false, filled(image, 0xaa, 0, 0, 0));
    }

    @Test
    void cellsTooSmallForTheDotsStayEmpty() {
        // At 2 by 4 pixels per cell nothing is drawn, so every one of the 64 by 32 pixels keeps
        // alpha 0.
        final var image = render(2, 4, List.of(Color.RED));

        for (var x = 0; x < image.getWidth(); x++) {
            for (var y = 0; y < image.getHeight(); y++) {
                assertEquals(0, image.getRGB(x, y) >>> 24);
            }
        }
    }

    @Test
    void imageCacheSmoothsTheGlyphsOfEachColour() {
        final var gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        final var key = new RenderKey(W, H, List.of(Color.RED, Color.GREEN, Color.BLUE), gc, Toolkit.getDefaultToolkit());
        // The key lists three colours, so blue is in band 2 and y0 adds 2 * 8 * H.
        final var image = (BufferedImage)ImageCache.getImage(new ImageCache(key));
        final var square = 0xaa;
        // 0xaa (170) is column 10, row 5, so x0 = 120 and y0 = 120 + 384 = 504.
        final var x0 = (square & 31) * W;
        final var y0 = (square >> 5) * H + 2 * 8 * H;

        assertEquals(Color.BLUE.getRGB(), image.getRGB(x0 + W / 2, y0 + H / 2));
        assertEquals(0, image.getRGB(x0, y0) >>> 24);

        var partial = 0;
        for (var x = 0; x < W; x++) {
            // In the middle row of cell 0x71 in band 0, counts pixels whose alpha lies strictly
            // between 0 and 255, as a smoothed edge has.
            final var alpha = image.getRGB((0x71 & 31) * W + x, (0x71 >> 5) * H + H / 2) >>> 24;
            if (alpha > 0 && alpha < 255) partial++;
        }
        assertTrue(partial > 0);
    }
}
