package flgl.algorithm;

import flgl.graph.Graph;

/**
 * A layout algorithm run on a graph.
 */
public interface GraphAlgorithm {

    /**
     * Lays out the graph.
     *
     * @return an error message, or null on success
     */
    String compute(Graph graph, GraphUpdate update);
}
