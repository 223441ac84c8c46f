/*
 * Groups a start and an end NodeEntry, a found flag and a boxed index, all reached through static
 * get and set methods that take the instance. Each setter returns the value it stored.
 */
package solsavo.viewer.presentation;

class TraversalState {
	private NodeEntry endEntry;
	private NodeEntry startEntry;
	private boolean found;
	/**
	 * A boxed Integer starts null rather than 0, so getIndex may return null, and unboxing that
	 * result without a check throws NullPointerException.
	 */
	private Integer index;

	TraversalState() {
	}

	static NodeEntry getStartEntry(TraversalState state) {
		return state.startEntry;
	}

	static NodeEntry getEndEntry(TraversalState state) {
		return state.endEntry;
	}

	static boolean isFound(TraversalState state) {
		return state.found;
	}

	TraversalState(ConstructorMarker access) {
		this();
	}

	static Integer setIndex(TraversalState state, Integer index) {
		state.index = index;
		return index;
	}

	static boolean setFound(TraversalState state, boolean found) {
		state.found = found;
		return found;
	}

	static NodeEntry setStartEntry(TraversalState state, NodeEntry startEntry) {
		state.startEntry = startEntry;
		return startEntry;
	}

	static NodeEntry setEndEntry(TraversalState state, NodeEntry endEntry) {
		state.endEntry = endEntry;
		return endEntry;
	}

	static Integer getIndex(TraversalState state) {
		return state.index;
	}
}
