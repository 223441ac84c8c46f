package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

import solsavo.Colors;

/**
 * The glyph images drawn for the current look, kept until the look changes, and what the glyph and cursor images are
 * drawn with. The cursor shapes are missing art: their images stay blank (transparent) at the size asked for.
 */
final class CharCodec {
    /**
     * Guarded by synchronizing on the map itself, as reset does.
     */
    private static final Map<Object, Image> images = new HashMap<>();

    /** The font styles: plain, italic, bold, bold italic. */
    static final int styleCount = 4;

    /** The characters a missing character's code is shown with: the hexadecimal digits. */
    static final char[] sampleChars = "0123456789ABCDEF".toCharArray();

    /** Per style, the six glyphs whose widths make the width of a character the font lacks (a six-digit code). */
    static final int[][] fallbackIndices = createFallbackIndices();

    static final Colors shadowColor = Colors.GRAY;

    static final Colors highlightColor = Colors.SELECT_BG;

    private CharCodec() {
    }

    /** Forgets the glyph images, so that they are drawn again for the new look. */
    static void reset() {
        synchronized (images) {
            images.clear();
        }
    }

    private static int[][] createFallbackIndices() {
        int[][] indices = new int[styleCount][6];
        for (int[] style : indices) {
            // Each index starts as sampleChars[0], the char '0' widened to int.
            java.util.Arrays.fill(style, sampleChars[0]);
        }
        return indices;
    }

    /** The width of a cursor for a character of the given height: half of it, at least one. */
    static int unitSize(int height) {
        // Rounds up, e.g. height 7 gives 4; height 0 still gives 1.
        return Math.max(1, (height + 1) / 2);
    }

    /** The height of a cursor of the given width (the inverse of unitSize). */
    static int scaleUnit(int width) {
        // Example: width 4 gives height 8, while heights 7 and 8 both give width 4.
        return width * 2;
    }

    /** The width of a split cursor for a character of the given height, as unitSize. */
    static int splitUnitSize(int height) {
        return unitSize(height);
    }

    static Graphics2D getImageGraphics(Image image, boolean antialias) {
        // The returned Graphics belongs to the caller, who should dispose it.
        Graphics2D g = (Graphics2D) image.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        return g;
    }

    /** The cursor (missing art): its area, width by height centred in the image, is left blank. */
    static void fillCursor(Graphics2D g, Color background, Color foreground, int imageWidth, int imageHeight,
            int width, int height, int lineHeight, boolean opaque, boolean centred) {
        // Centring rounds down, e.g. image width 9 and width 4 give x = 2.
        clear(g, (imageWidth - width) / 2, (imageHeight - height) / 2, width, height);
    }

    /** The split cursor (missing art), blank as fillCursor. */
    static void fillSplit(Graphics2D g, Color background, Color foreground, int imageWidth, int imageHeight,
            int width, int height, int lineHeight, boolean opaque, boolean centred) {
        clear(g, (imageWidth - width) / 2, (imageHeight - height) / 2, width, height);
    }

    /** Clears what lies above and below the centred band of the given height. */
    static void undrawCursor(Graphics2D g, int imageWidth, int imageHeight, int lineHeight, int bandHeight) {
        // Example: image 20 and band 7 give top 6, clearing rows 0 to 5 and 13 to 19.
        int top = (imageHeight - bandHeight) / 2;
        clear(g, 0, 0, imageWidth, top);
        clear(g, 0, top + bandHeight, imageWidth, imageHeight - top - bandHeight);
    }

    private static void clear(Graphics2D g, int x, int y, int width, int height) {
        java.awt.Composite old = g.getComposite();
        // Clear makes pixels transparent instead of painting a colour.
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(x, y, width, height);
        // Restores the previous composite so later drawing with g is unaffected.
        g.setComposite(old);
    }

    /** Writes a character as two: its high byte and its low byte. */
    static void encode(char[] in, char[] out) {
        // Only in[0] is read; out needs two slots, e.g. 0x1234 gives 0x12 and 0x34.
        out[0] = (char) (in[0] >>> 8);
        out[1] = (char) (in[0] & 0xff);
    }
}
