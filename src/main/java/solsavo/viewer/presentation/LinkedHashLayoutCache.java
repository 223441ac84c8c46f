/*
 * Holds an int offset array and a Dimension array behind static accessors taking the instance;
 * setters return the stored reference.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

class LinkedHashLayoutCache {
	private int[] offsets;
	private Dimension[] sizes;

	private LinkedHashLayoutCache() {
	}

	static Dimension[] getSizes(LinkedHashLayoutCache cache) {
		return cache.sizes;
	}

	/**
	 * The PlaceholderLayout argument is ignored; it gives outside code a way to reach the private
	 * constructor.
	 */
	LinkedHashLayoutCache(PlaceholderLayout placeholder) {
		this();
	}

	static Dimension[] setSizes(LinkedHashLayoutCache cache, Dimension[] sizes) {
		cache.sizes = sizes;
		return sizes;
	}

	static int[] setOffsets(LinkedHashLayoutCache cache, int[] offsets) {
		cache.offsets = offsets;
		return offsets;
	}

	static int[] getOffsets(LinkedHashLayoutCache cache) {
		return cache.offsets;
	}
}
