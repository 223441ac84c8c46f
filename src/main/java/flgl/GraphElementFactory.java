/*
 * Creates bare Node and Edge objects for layout code, passing null as the last constructor
 * argument of each.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

class GraphElementFactory implements LayoutFactory {
	final Layout layout;
	GraphElementFactory(Layout layout) { this.layout = layout; }
public Edge newEdge(Node start, Node end, DPoint3[] pts) {
	return new Edge(start, end, pts, null);
	}
public Node newNode() { return new Node(null); }
}
