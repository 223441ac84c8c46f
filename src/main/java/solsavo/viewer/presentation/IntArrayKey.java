/*
 * Wraps an int array so it can serve as a hash key compared by content.
 */
package solsavo.viewer.presentation;

import java.util.Arrays;

class IntArrayKey {
	private int[] values;

	IntArrayKey(int[] values) {
		this.values = values;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof IntArrayKey)) {
			return false;
		}
		IntArrayKey o = (IntArrayKey) other;
		return Arrays.equals(this.values, o.values);
	}

	@Override
	public int hashCode() {
		return values.length;
	}
}
