/*
 * Reads or sets a selected index, or shifts it by a relative amount.
 */
package unnamed;

public interface SelectionIndex {
	void adjustSelection(int amount);

	int getSelectedIndex();

	void setSelectedIndex(int index);
}
