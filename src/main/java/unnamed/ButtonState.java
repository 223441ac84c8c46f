/*
 * Exposes a sort column, a sort direction and an ascending flag, each readable and settable.
 */
package unnamed;

public interface ButtonState {
	int getSortColumn();

	int getSortDirection();

	boolean isSortAscending();

	void setSortColumn(int column);

	void setSortAscending(boolean ascending);
}
