/*
 * Each icon kind is painted into a transparent ARGB image so that its pixels can be inspected. The
 * icon helper picks the factory overload and supplies a colour for file icons. The paint helper
 * renders at the origin. maxAlpha finds the most opaque pixel, and pixels flattens an image for
 * comparison. The alpha checks expect a fully opaque glyph (255) with or without each flag, except
 * BLENDED, which caps opacity at 128. The MASKED check expects visible bars on object, method and
 * primitive glyphs and an unchanged folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class NodeIconTest {
    /**
     * Passed to the factory as the requested size and also asserted as the resulting width.
     */
    private static final int SIZE = 24;

    private static NodeIcon icon(IconKind2 kind, EnumSet<IconFlag> flags) {
        // A file icon takes the colour of its file type; the callers always pass one.
        return kind == IconKind2.FILE ? NodeIcon.create(kind, SIZE, Color.ORANGE, flags)
            : NodeIcon.create(kind, SIZE, flags);
    }

    private static BufferedImage paint(NodeIcon icon) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }

    private static int maxAlpha(BufferedImage image) {
        int max = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The unsigned shift leaves the top byte of the ARGB value, so 0x80FFFFFF gives
                // 128 and an opaque pixel gives 255.
                max = Math.max(max, image.getRGB(x, y) >>> 24);
            }
        }
        return max;
    }

    private static int[] pixels(BufferedImage image) {
        // With the scan size equal to the width, the pixels come out row by row in one array, and
        // two paintings of equal size compare element by element.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void everyGlyphPaintsWithAndWithoutEachDecoration() {
        for (IconKind2 kind : IconKind2.values()) {
            NodeIcon plain = icon(kind, EnumSet.noneOf(IconFlag.class));
            assertEquals(SIZE, plain.getIconWidth(), kind.name());
            assertEquals(255, maxAlpha(paint(plain)), kind.name());
            for (IconFlag flag : IconFlag.values()) {
                // BLENDED is the one flag expected to lower opacity, to about half of 255.
                int expected = flag == IconFlag.BLENDED ? 128 : 255;
                assertEquals(expected, maxAlpha(paint(icon(kind, EnumSet.of(flag)))), kind + " " + flag);
            }
        }
    }

    @Test
    void maskBarsMarkOnlyTheValueGlyphs() {
        for (IconKind2 kind : new IconKind2[] {IconKind2.OBJECT, IconKind2.METHOD, IconKind2.PRIMITIVE}) {
            // Any pixel difference counts, so the mask only has to change some part of the glyph.
            assertFalse(Arrays.equals(pixels(paint(icon(kind, EnumSet.noneOf(IconFlag.class)))),
                pixels(paint(icon(kind, EnumSet.of(IconFlag.MASKED))))), kind.name());
        }
        // A folder painted with MASKED must match the plain folder pixel for pixel.
        assertTrue(Arrays.equals(pixels(paint(icon(IconKind2.FOLDER, EnumSet.noneOf(IconFlag.class)))),
            pixels(paint(icon(IconKind2.FOLDER, EnumSet.of(IconFlag.MASKED))))));
    }
}
