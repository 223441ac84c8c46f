/*
 * Holds a primary Cell, a secondary Cell and a boolean, set at construction and exposed only
 * through getters.
 */
package unnamed;

public class StackEntry {

	private Cell primary;
	private Cell secondary;
	private boolean flag;

	public StackEntry(Cell key, Cell value, boolean flag) {
		this.primary = key;
		this.secondary = value;
		this.flag = flag;
	}

	public Cell getSecondary() {
		return secondary;
	}

	public Cell getPrimary() {
		return primary;
	}

	public boolean isFlag() {
		return flag;
	}
}
