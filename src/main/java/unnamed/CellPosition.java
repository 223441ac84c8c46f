/*
 * An immutable pair of a line and a column.
 */
package unnamed;

public class CellPosition
{
    final int line;

    final int column;

    CellPosition(int line, int column)
    {
        this.line = line;
        this.column = column;
    }
}
