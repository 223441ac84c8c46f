/*
 * Callback for a double click on an edge or on a node of a layout.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

public interface LayoutDoubleClickObserver {
	public void edgeDoubleClicked(Edge edge);
    public void nodeDoubleClicked(Node node);
}
