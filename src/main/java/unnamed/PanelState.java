/*
 * Holds a size, an integer offset and a title through static accessors, and each setter returns
 * the value it stored. The size starts as an empty Dimension rather than null.
 */
package unnamed;

import java.awt.Dimension;

class PanelState {
	private Dimension size = new Dimension();
	private int offset;
	private String title;

	PanelState() {
		super();
	}

	static Dimension setSize(PanelState state, Dimension size) {
		state.size = size;
		return size;
	}

	static int setOffset(PanelState state, int offset) {
		state.offset = offset;
		return offset;
	}

	static String setTitle(PanelState state, String title) {
		state.title = title;
		return title;
	}

	static String getTitle(PanelState state) {
		return state.title;
	}

	static Dimension getSize(PanelState state) {
		return state.size;
	}

	static int getOffset(PanelState state) {
		return state.offset;
	}

}
