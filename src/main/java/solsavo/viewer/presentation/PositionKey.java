/*
 * A mutable row and column pair used as a value key: equals compares both ints, and hashCode mixes
 * them.
 */
package solsavo.viewer.presentation;

final class PositionKey {
	/**
	 * Fresh keys start at row -1 and column 2, so two new keys are equal.
	 */
	private int row = -1;
	private int column = 2;

	private PositionKey() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof PositionKey)) {
			return false;
		} else {
			PositionKey position = (PositionKey) o;
			return (PositionKey.this.row == position.row) && (PositionKey.this.column == position.column);
		}
	}

	public int hashCode() {
		// Example: row 3, column 2 hashes to 2791 * 2 + 3 = 5585.
		return 2791 * PositionKey.this.column
				+ PositionKey.this.row;
	}

	PositionKey(ConstructorMarker access) {
		this();
	}

	static int getColumn(PositionKey key) {
		return key.column;
	}

	static int getRow(PositionKey key) {
		return key.row;
	}

	static int setRow(PositionKey key, int row) {
		key.row = row;
		return row;
	}

	static int setColumn(PositionKey key, int column) {
		key.column = column;
		return column;
	}
}
