/*
 * Fills every pixel whose centre lies in an elliptical ring. The ring spans X0 to X2 plus the
 * block width across, and Y1 to Y3 plus the block height down. Its thickness equals the block
 * width.
 */
package unnamed;

public class RingStep implements Step {
    @Override
    public void apply(final boolean[][] bitmap, final RenderState state) {
        final var cx = (state.getX(2) + state.getBlockWidth() + state.getX(0)) / 2.0;
        final var width = (state.getX(2) + state.getBlockWidth() - state.getX(0)) / 2.0;
        final var cy = (state.getY(3) + state.getY(1) + state.getBlockHeight()) / 2.0;
        final var height = (state.getY(3) - state.getY(1) + state.getBlockHeight()) / 2.0;

        for (var x = state.getX(0); x < state.getX(2) + state.getBlockWidth(); x++) {
            for (var y = state.getY(1); y < state.getY(3) + state.getBlockHeight(); y++) {
                // The vertical offset is scaled by width/height, which turns the ellipse into a
                // circle of radius width. This lets one distance test cover both axes.
                final var distFromCenter = Math.sqrt((cx - (x + 0.5)) * (cx - (x + 0.5)) + (cy - (y + 0.5)) * (cy - (y + 0.5))
                    * width / height * width / height);

                if (distFromCenter >= width - state.getBlockWidth() && distFromCenter <= width) {
                    BitmapFill.fillRect(bitmap, x, y, 1, 1);
                }
            }
        }
    }
}
