package flgl.algorithm;

import flgl.graph.Node;

/**
 * What a graph algorithm may ask of the view that runs it.
 */
public interface GraphUpdate {

    double getHSpacing();

    double getVSpacing();

    /**
     * The node selected last, or null.
     */
    Node getSelectedNode();

    boolean isSelected(Node node);

    /**
     * Layout calls this with false once the algorithm returns.
     */
    void update(boolean repaint);
}
