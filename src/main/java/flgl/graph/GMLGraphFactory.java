package flgl.graph;

/**
 * Creates the nodes and edges of a graph read from GML, and adds the
 * application's own values when a graph is written to GML.
 */
public interface GMLGraphFactory {

    Node newNode(GMLObject o);

    Edge newEdge(Node tail, Node head, GMLObject o);

    void setNodeGML(GMLObject o, Node node);

    void setEdgeGML(GMLObject o, Edge edge);
}
