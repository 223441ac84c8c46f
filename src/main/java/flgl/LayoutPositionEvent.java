/*
 * Carries one pointer reading from a layout: whether the mouse is inside the window, its position
 * as a DPoint3, and the selected node and edge. The constructor sets all four fields, and the
 * class offers only getters, with no setters.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

public class LayoutPositionEvent {
    private boolean mouseInWindow;
    private DPoint3 mousePosition;
    private Node selectedNode;
    private Edge selectedEdge;

    public LayoutPositionEvent(boolean inside, DPoint3 pos, Node selynode, Edge selyedge) {
        this.mouseInWindow = inside;
        this.mousePosition = pos;
        this.selectedNode = selynode;
        this.selectedEdge = selyedge;
    }

    public DPoint3 getMousePosition() {
        return this.mousePosition;
    }

    public Edge getSelectedEdge() {
        return this.selectedEdge;
    }

    public Node getSelectedNode() {
        return this.selectedNode;
    }

    public boolean isMouseInWindow() {
        return this.mouseInWindow;
    }
}
