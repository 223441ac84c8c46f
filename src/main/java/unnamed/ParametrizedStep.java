/*
 * Draws a slanted line step either rising or falling: a rising orientation draws directly into the
 * bitmap, and any other orientation draws into a mirrored view of it.
 */
package unnamed;

public class ParametrizedStep implements Step {
    private final SlantedLineStep line;
    private final Orientation dir;

    public ParametrizedStep(final byte from, final byte to, final Orientation dir, final Mode kind) {
        this.line = new SlantedLineStep(from, to, kind);
        this.dir = dir;
    }

    @Override
    public void apply(final boolean[][] bitmap, final RenderState state) {
        if (dir == Orientation.RISING) {
            line.apply(bitmap, state);
            return;
        }

        // The falling line is the rising one drawn into the columns in reverse order.
        final var mirrored = new boolean[bitmap.length][];

        for (var x = 0; x < bitmap.length; x++) {
            // Only the outer array is new, and each inner array is shared with bitmap, so the
            // cells the line sets land in the caller's bitmap; with 5 columns, column 0 of the
            // view is bitmap[4].
            mirrored[x] = bitmap[bitmap.length - 1 - x];
        }

        line.apply(mirrored, state);
    }
}
