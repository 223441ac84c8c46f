/*
 * Paints arrows into a transparent 40-pixel square and checks them by counting the pixels that
 * have a nonzero alpha byte. The first test checks direction and centring for all four orientation
 * cases; the second checks that the painted length matches what Drawing.getArrowLength reports.
 */
package solsavo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class DrawingTest {
    private static final int EXTENT = 40;

    @Test
    void arrowPointsTheWayAsked() {
        for (boolean vertical : new boolean[] {false, true}) {
            for (boolean reversed : new boolean[] {false, true}) {
                BufferedImage image = paintArrow(vertical, reversed, 1f, 1f);
                // Counts painted pixels at each position along the arrow's axis, by column when
                // horizontal and by row when vertical, while across sums their cross-axis
                // coordinates.
                int[] counts = new int[EXTENT];
                double across = 0;
                int n = 0;
                for (int x = 0; x < EXTENT; x++) {
                    for (int y = 0; y < EXTENT; y++) {
                        if ((image.getRGB(x, y) >>> 24) != 0) {
                            counts[vertical ? y : x]++;
                            across += vertical ? x : y;
                            n++;
                        }
                    }
                }
                int first = 0;
                while (counts[first] == 0) {
                    first++;
                }
                int last = EXTENT - 1;
                while (counts[last] == 0) {
                    last--;
                }
                // Compares the lines one step in from each painted end. Unreversed, the low end
                // must be more than twice as wide as the high end, so the point is at the high
                // end; reversal swaps the ends.
                int tail = reversed ? counts[last - 1] : counts[first + 1];
                int tip = reversed ? counts[first + 1] : counts[last - 1];
                String what = "vertical " + vertical + ", reversed " + reversed;
                assertTrue(tail > 2 * tip, what + ": tail " + tail + ", tip " + tip);
                // The mean cross-axis coordinate must lie within one pixel of 20, the middle of
                // the square.
                assertEquals(EXTENT / 2.0, across / n, 1.0, what);
            }
        }
    }

    @Test
    void arrowIsAsLongAsGetArrowLengthSays() {
        BufferedImage image = paintArrow(false, false, 0.75f, 0.5f);
        int first = -1;
        int last = -1;
        // Columns are the outer loop, so first is set at the leftmost painted column and last ends
        // at the rightmost.
        for (int x = 0; x < EXTENT; x++) {
            for (int y = 0; y < EXTENT; y++) {
                if ((image.getRGB(x, y) >>> 24) != 0) {
                    if (first < 0) {
                        first = x;
                    }
                    last = x;
                }
            }
        }
        int length = Drawing.getArrowLength(EXTENT, EXTENT, 0.75f, 0.5f, true);
        assertTrue(length < EXTENT);
        // The painted span must match the computed length within a pixel, and the two margins must
        // be equal: a length of 30 puts first near 5 and last near 34.
        assertEquals(length, last - first + 1, 1);
        assertEquals(EXTENT - 1 - last, first, 1);
    }

    private static BufferedImage paintArrow(boolean vertical, boolean reversed, float headRatio, float indent) {
        BufferedImage image = new BufferedImage(EXTENT, EXTENT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Drawing.drawArrow(g, 0, 0, EXTENT, EXTENT, Color.RED, vertical, reversed, headRatio, indent, true);
        g.dispose();
        return image;
    }
}
