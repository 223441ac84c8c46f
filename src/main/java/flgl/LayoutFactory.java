package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

/**
 * Makes the nodes and edges a layout adds when the user draws them.
 */
public interface LayoutFactory {

    /**
     * Layout passes a null end while an edge is being drawn.
     */
    Edge newEdge(Node start, Node end, DPoint3[] points);

    Node newNode();
}
