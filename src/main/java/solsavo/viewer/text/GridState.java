/*
 * Holds a visible grid window: its origin, its size, the grid totals, and per-cell texts, values
 * and flags.
 */
package solsavo.viewer.text;

import solsavo.viewer.jgrdi.Value;

class GridState
{
    int firstRow;
    int firstColumn;

    int rowCount;
    int columnCount;

    int totalRows;
    int totalColumns;

    String[][] texts;
    Value[][] values;
    boolean[][] truncated;
    boolean[][] changed;

    GridState(
        )
    {
    }
}
