/*
 * Pairs an integer code with a double value, used to fill lookup arrays.
 */
package unnamed;

class TableEntry {
	public int code;
	public double value;
	
	TableEntry(int code, double value) {
		this.code = code;
		this.value = value;
	}
}
