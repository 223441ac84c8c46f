/*
 * Holds column and row counts, an int offset array and a Dimension array, read and written only
 * through static accessors that take the instance. Each setter returns the value it stored, and
 * the arrays are kept by reference, so later changes by the caller show through the getters.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

class LayoutCache {
	private int cols;
	private int rows;
	private int[] offsets;
	private Dimension[] sizes;

	LayoutCache() {
	}

	static Dimension[] getSizes(LayoutCache cache) {
		return cache.sizes;
	}

	/**
	 * The marker argument is ignored; this overload only delegates to the no-argument constructor.
	 */
	LayoutCache(ConstructorMarker access) {
		this();
	}

	static Dimension[] setSizes(LayoutCache cache, Dimension[] sizes) {
		cache.sizes = sizes;
		return sizes;
	}

	static int[] setOffsets(LayoutCache cache, int[] offsets) {
		cache.offsets = offsets;
		return offsets;
	}

	static int[] getOffsets(LayoutCache cache) {
		return cache.offsets;
	}

	static int setRows(LayoutCache cache, int rows) {
		cache.rows = rows;
		return rows;
	}

	static int getRows(LayoutCache cache) {
		return cache.rows;
	}

	static int setCols(LayoutCache cache, int cols) {
		cache.cols = cols;
		return cols;
	}

	static int getCols(LayoutCache cache) {
		return cache.cols;
	}
}
