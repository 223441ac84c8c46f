/*
 * Immutable row and column pair used as a hash key; two pairs are equal when both coordinates
 * match.
 */
package solsavo.viewer.presentation;

public class RowCol {

	private int row;
	private int column;

	public RowCol(int row, int column) {
		this.row = row;
		this.column = column;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof RowCol)) {
			return false;
		}
		RowCol rowCol = (RowCol) object;
		return row == rowCol.row && column == rowCol.column;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	@Override
	public int hashCode() {
		// Row shifted by 8 plus column, e.g. (2, 5) gives 517; equal pairs always hash alike.
		return (row << 8) + column;
	}

}
