package unnamed;

public final class RenderState {
    private final int cellWidth;
    private final int cellHeight;
    private final double aspectRatio;
    private final int scale;
    private final int blockWidth;
    private final int blockHeight;
    private final int kernelSize;
    private final double[] kernel;

    public RenderState(final int cellWidth, final int cellHeight, final double aspectRatio, final int scale) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.aspectRatio = aspectRatio;
        this.scale = scale;
        // Adding 4 before dividing by 8 rounds to the nearest eighth, and the result is at least
        // 1. For example, width 10 with scale 2 gives 14/8 = 1, times 2 = 2. Width 3 gives 0,
        // which is raised to 1.
        this.blockWidth = Math.max(1, (cellWidth + 4) / 8) * scale;
        // At least 1, so a very small aspect ratio still leaves a visible block. For example,
        // width 2 at ratio 1.5 gives 3.
        this.blockHeight = Math.max(1, (int)Math.round(blockWidth * aspectRatio));

        // A tent twice the scale wide, centred on the output pixel; its weights sum to one.
        this.kernelSize = 2 * scale;
        this.kernel = new double[kernelSize];
        // With scale 2: size 4, centre 1 + 0.5 = 1.5, weights 0.125, 0.375, 0.375, 0.125. With
        // scale 1: centre 0, weights 1 and 0.
        final var centre = (kernelSize - scale) / 2 + (scale - 1) / 2.0;

        for (var i = 0; i < kernelSize; i++) {
            kernel[i] = Math.max(0.0, scale - Math.abs(i - centre)) / ((double)scale * scale);
        }
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public int getScale() {
        return scale;
    }

    public int getRows() {
        return cellWidth * scale;
    }

    public int getCols() {
        return cellHeight * scale;
    }

    public int getBlockWidth() {
        return blockWidth;
    }

    public int getBlockHeight() {
        return blockHeight;
    }

    // Left edge of dot column i of three; the outer columns touch the cell's sides.
    public int getX(final int i) {
        // The product is taken before dividing, so rounding happens once. For example, width 20
        // and block 4 give 0, 8 and 16, and the last block ends at 20.
        return i * (getRows() - blockWidth) / 2;
    }

    // Top edge of dot row i of five; the outer rows touch the cell's top and bottom.
    public int getY(final int i) {
        // For example, height 40 and block 6 give 0, 8, 17, 25 and 34, and the last row ends at
        // 40.
        return i * (getCols() - blockHeight) / 4;
    }

    public int getKernelSize() {
        return kernelSize;
    }

    /**
     * ox and oy must lie in 0 to getKernelSize()-1. The product over the whole square sums to one
     * because each tent does.
     */
    public double weight(final int ox, final int oy) {
        return kernel[ox] * kernel[oy];
    }
}
