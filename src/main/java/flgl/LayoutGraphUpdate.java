/*
 * Exposes the layout's spacing and selection to graph algorithms, and through update refreshes the
 * layout after an algorithm has changed the graph.
 */
package flgl;

import flgl.algorithm.GraphUpdate;
import flgl.graph.Node;

class LayoutGraphUpdate implements GraphUpdate {
	final Layout layout;
	LayoutGraphUpdate(Layout layout) { this.layout = layout; }
public double getHSpacing() { return layout.hSpacing; }
public Node getSelectedNode() { return layout.getSelectedNode(); }
public double getVSpacing() { return layout.vSpacing; }
public boolean isSelected(Node node) { return layout.isSelected(node); }
public void update(boolean forFutureChanges) {
	// The graph is validated before extents are recomputed; then the mouse mode is cleared, views
	// are updated and everything is repainted.
	layout.validateGraph();
	layout.updateExtents();
	layout.mouseMode = 0;
	// When forFutureChanges is true, the pointer is moved to the origin.
	if(forFutureChanges) layout.setPointerLocation(0, 0, 0, false);
	layout.updateViews(false);
	layout.paintOverAll(true);
	}
}
