/*
 * Draws a slanted band from row Y(from) down to the bottom of block Y(to). Each row gets a
 * horizontal run of BitmapFill.cellSize pixels. The run's position follows the line x = rows -
 * y*rows/cols, shifted left by half the run. Modes other than FULL move that line right by an
 * offset taken from Y15, and TASK_MIDDLE then moves it left by a full row count.
 */
package unnamed;

public class SlantedLineStep implements Step {
    private byte from;
    private byte to;
    private Mode kind;

    public SlantedLineStep(final byte from, final byte to, final Mode kind) {
        this.from = from;
        this.to = to;
        this.kind = kind;
    }

    @Override
    public void apply(final boolean[][] grid, final RenderState state) {
        final var srcY = state.getY(from);
        final var destY = state.getY(to) + state.getBlockHeight();
        final double rows = state.getRows();
        final double cols = state.getCols();
        final var size = BitmapFill.cellSize(rows, cols, state);
        var srcX = rows - srcY * rows / cols - size / 2.0;
        var destX = rows - destY * rows / cols - size / 2.0;

        if (kind != Mode.FULL) {
            final var offset = (state.getY(15) + state.getBlockHeight()) * rows / cols;
            srcX += offset;
            destX += offset;

            if (kind == Mode.TASK_MIDDLE) {
                srcX -= rows;
                destX -= rows;
            }
        }

        for (var y = srcY; y < destY; y++) {
            // When y+0.5 equals destY the run starts at destX+0.5. It then interpolates linearly
            // towards srcX at srcY.
            final var left = destX + 0.5 + (srcX - destX) * (y + 0.5 - destY) / (srcY - destY);
            final var right = left + size;
            final var x = Math.max((int)left, 0);
            // The run is clipped to the range from 0 up to the row count.
            BitmapFill.fillRect(grid, x, y, Math.min((int)right, (int)rows) - x, 1);
        }
    }
}
