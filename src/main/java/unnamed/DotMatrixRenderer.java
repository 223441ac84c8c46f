/*
 * Renders a glyph atlas into an image, one band of 8 cell rows per colour with 32 cells per row,
 * for 256 cells per colour. StepTable supplies each cell's steps, which mark a boolean bitmap. At
 * scale 1 each pixel is either opaque or transparent. At larger scales a weighted kernel over the
 * bitmap picks one of 257 alpha levels. The Graphics2D is taken from the image once and disposed
 * after all colours are drawn.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.List;

public final class DotMatrixRenderer {
    private DotMatrixRenderer() {}

    public static void render(final Image image, final int cellWidth, final int cellHeight,
            final double aspectRatio, final int scale, final List<Color> colors) {
        var state = new RenderState(cellWidth, cellHeight, aspectRatio, scale);
        var g = (Graphics2D)image.getGraphics();

        for (var c = 0; c < colors.size(); c++) {
            renderColor(g, colors.get(c), c, state);
        }

        g.dispose();
    }

    private static void renderColor(final Graphics2D g, final Color color,
            final int colorIndex, final RenderState state) {
        // Scale 1 only needs transparent and opaque, so the table has 2 entries; otherwise it has
        // 257.
        var pixelColorDepth = state.getScale() > 1 ? 256 : 1;
        final var colors = new Color[pixelColorDepth + 1];

        for (var i = 0; i <= pixelColorDepth; i++) {
            // Alpha is 255*i/depth, so with depth 256 the entry at i=128 has alpha 127.
            colors[i] = new Color(color.getRed(), color.getGreen(), color.getBlue(), 255 * i / pixelColorDepth);
        }

        for (var i = 0; i < 256; i++) {
            final var steps = StepTable.stepsFor(i, state);

            // A code with no steps leaves its cell untouched.
            if (steps == null) continue;

            final var cw = state.getCellWidth();
            final var ch = state.getCellHeight();
            final var tx = (i & 0b11111) * cw;
            // Code 37 goes to column 5 (37 & 31) and row 1 (37 >> 5). Colour index 2 adds another
            // 16 cell rows.
            final var ty = (i >> 5) * ch + colorIndex * 8 * ch;

            // Translating lets drawCell work in cell-local coordinates. The translation is
            // reversed straight after drawing.
            g.translate(tx, ty);
            g.setColor(color);
            drawCell(g, state, steps, colors);
            g.translate(-tx, -ty);
        }
    }

    private static void drawCell(final Graphics2D g, final RenderState state, final Step[] steps,
            final Color[] colors) {
        final var bitmap = new boolean[state.getRows()][state.getCols()];

        for (final var step : steps) {
            step.apply(bitmap, state);
        }

        final var cw = state.getCellWidth();
        final var ch = state.getCellHeight();

        // At scale 1 the bitmap is read directly at [x][y] for every pixel of the cell.
        if (state.getScale() == 1) {
            for (var x = 0; x < cw; x++) {
                for (var y = 0; y < ch; y++) {
                    g.setColor(colors[bitmap[x][y] ? 1 : 0]);
                    g.fillRect(x, y, 1, 1);
                }
            }

            return;
        }

        // The offset centres the kernel on the scale-by-scale block behind each pixel. For
        // example, kernel 5 and scale 3 give o=1.
        final var o = (state.getKernelSize() - state.getScale()) / 2;

        for (var x = 0; x < cw; x++) {
            for (var y = 0; y < ch; y++) {
                var brightness = 0.0;

                for (var ox = 0; ox < state.getKernelSize(); ox++) {
                    for (var oy = 0; oy < state.getKernelSize(); oy++) {
                        final var nx = x * state.getScale() + ox - o;
                        final var ny = y * state.getScale() + oy - o;

                        // Samples that fall outside the bitmap count as unset.
                        if (nx < 0 || nx >= bitmap.length || ny < 0 || ny >= bitmap[nx].length)
                            continue;

                        if (bitmap[nx][ny]) {
                            brightness += state.weight(ox, oy);
                        }
                    }
                }

                // The weighted sum is turned into a colour index. A sum of 0.5 with 257 colours
                // gives 128.5, which truncates to 128. A sum of 1 would give 257, which the clamp
                // below lowers to 256.
                brightness *= colors.length;

                if (brightness >= colors.length) {
                    brightness = colors.length - 1;
                }

                if (brightness < 0) {
                    brightness = 0;
                }

                g.setColor(colors[(int)brightness]);
                g.fillRect(x, y, 1, 1);
            }
        }
    }
}
