/*
 * Fills one rectangle centred on the block at (X1,Y2). Its width is half the row count, rounded
 * up, and its height is that width times the aspect ratio.
 */
package unnamed;

public class GridFillStep implements Step {
    @Override
    public void apply(boolean[][] bitmap, RenderState state) {
        final var step = state.getScale() * 2;
        final var width = (state.getRows() + 1) / 2;
        final var height = (int)(width * state.getAspectRatio());
        // The size is rounded up so that its excess over the block size is a multiple of twice the
        // scale. For example, width 12, block 3 and scale 2 give 3 steps of 4, plus 3, which is
        // 15.
        final var w = (width - state.getBlockWidth() + step - 1) / step * step + state.getBlockWidth();
        final var h = (height - state.getBlockHeight() + step - 1) / step * step + state.getBlockHeight();

        BitmapFill.fillRect(bitmap, state.getX(1) - (w - state.getBlockWidth()) / 2, state.getY(2) - (h - state.getBlockHeight()) / 2, w, h);
    }
}
