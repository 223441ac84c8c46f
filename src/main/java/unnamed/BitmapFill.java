package unnamed;

final class BitmapFill {
    private BitmapFill() {}

    /**
     * The bitmap is indexed [x][y]. The rectangle is clipped to each column's own length, and a
     * negative start clips to 0. A zero or negative width or height sets nothing.
     */
    static void fillRect(final boolean[][] bitmap, final int x, final int y, final int w, final int h) {
        final var right = Math.min(x + w, bitmap.length);

        for (var i = Math.max(x, 0); i < right; i++) {
            final var bottom = Math.min(y + h, bitmap[i].length);

            for (var j = Math.max(y, 0); j < bottom; j++) {
                bitmap[i][j] = true;
            }
        }
    }

    // Horizontal extent of a band of the state's stroke width that runs dx across while it falls dy.
    static double cellSize(final double dx, final double dy, final RenderState state) {
        // For example, dx 3, dy 4, aspect ratio 1 and block width 2 give 2 * 5 / 4 = 2.5. A dy of
        // zero gives infinity, or NaN when dx is zero too.
        final var fall = dy / state.getAspectRatio();
        return state.getBlockWidth() * Math.hypot(dx, fall) / fall;
    }
}
