/*
 * Pairs a Viewer with its ViewerDataImpl state, both fixed at construction.
 */
package unnamed;

import solsavo.Viewer;

class ViewerEntry {
	final Viewer viewer;
	final ViewerDataImpl state;

	ViewerEntry(Viewer viewer, ViewerDataImpl state) {
		this.viewer = viewer;
		this.state = state;
	}
}
