package unnamed;

/**
 * Profile data of a source file for {@link ProfileViewer}: one entry per source range (start and end line and
 * column, counted from 0) with one value per series.
 */
public class DataSet {
    final double[][] valueMatrix;
    /**
     * The arrays are parallel, so index i of each describes the same range. They are kept as
     * given, with no copy and no length check.
     */
    final int[] startRow;
    final int[] startCol;
    final int[] endRow;
    final int[] endCol;

    public DataSet(double[][] valueMatrix, int[] startRow, int[] startCol, int[] endRow, int[] endCol) {
        this.valueMatrix = valueMatrix;
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
    }
}
