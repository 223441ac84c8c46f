/*
 * Draws a framed shape into the cell bitmap. It fills four diagonal strips, each mirrored across
 * both axes, and then four solid blocks at (X1,Y0), (X1,Y4), (X0,Y2) and (X2,Y2). Strip widths
 * come from BitmapFill.cellSize, and all positions come from RenderState.
 */
package unnamed;

public class BorderStep implements Step {
    @Override
    public void apply(boolean[][] bitmap, RenderState state) {
        final var y1 = state.getY(0);
        final var y2 = state.getY(2);
        final var width = state.getX(1);
        final var cellSize = BitmapFill.cellSize(width, state.getY(2) - state.getY(0), state);
        final var right = state.getX(1);
        var left = 0.0;

        // The loop runs past Y2 by half a block height, rounded up, so the strips reach into the
        // middle blocks.
        for (var y = y1; y < y2 + (state.getBlockHeight() + 1) / 2; y++) {
            // Linear interpolation: when y+0.5 equals Y1 the run starts at right+0.5, and when
            // y+0.5 equals Y2 it starts at 0.5. The strip therefore slides left as y grows.
            final var lineStart = left + 0.5 + (right - left) * (y + 0.5 - y2) / (y1 - y2);
            final var lineEnd = lineStart + cellSize;
            final var x = Math.max((int)lineStart, 0);
            // The run's end is clamped to X1 plus the block width, and its start to 0.
            final var w = Math.min((int)lineEnd, (int)width + state.getBlockWidth()) - x;

            BitmapFill.fillRect(bitmap, x, y, w, 1);

            // X2 plus the block width, minus the run's right edge, gives the horizontal mirror.
            // mirroredY counts back up from the bottom row of the Y4 block.
            final var x2 = state.getX(2) + state.getBlockWidth() - x - w;
            final var mirroredY = state.getY(4) + state.getBlockHeight() - 1 - (y - state.getY(0));

            BitmapFill.fillRect(bitmap, x2, y, w, 1);
            BitmapFill.fillRect(bitmap, x, mirroredY, w, 1);
            BitmapFill.fillRect(bitmap, x2, mirroredY, w, 1);
        }

        BitmapFill.fillRect(bitmap, state.getX(1), state.getY(0), state.getBlockWidth(), state.getBlockHeight());
        BitmapFill.fillRect(bitmap, state.getX(1), state.getY(4), state.getBlockWidth(), state.getBlockHeight());
        BitmapFill.fillRect(bitmap, state.getX(0), state.getY(2), state.getBlockWidth(), state.getBlockHeight());
        BitmapFill.fillRect(bitmap, state.getX(2), state.getY(2), state.getBlockWidth(), state.getBlockHeight());
    }
}
