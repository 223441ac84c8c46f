package flgl.graph;

/**
 * How nodes and edges are drawn: filled and coloured, or as outlines only
 * (used while dragging and for large graphs).
 */
public enum DrawingMode {
    NORMAL,
    /**
     * Layout draws selection marks and edges being drawn as outlines.
     */
    OUTLINE
}
