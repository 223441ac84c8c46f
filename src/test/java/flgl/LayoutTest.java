/*
 * Tests Layout on small graphs of 20 × 20 nodes. One test runs a spring layout; the others edit
 * through the mouse on a view shown in a real JFrame: picking and dragging a node, panning by a
 * press on empty space and by scroll bars, rubber-band selection, drawing an edge with a bend,
 * moving a bend, copy and paste, and delete. Swing work runs on the event thread through
 * invokeAndWait, and the frame a test opens is disposed after it.
 */
package flgl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.spring.Spring;
import flgl.util.DPoint3;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LayoutTest {

    private JFrame frame;

    /**
     * frame stays null in tests that open no window, such as the spring and delete tests.
     */
    @AfterEach
    void close() throws Exception {
        if (frame != null)
            SwingUtilities.invokeAndWait(frame::dispose);
    }

    private static Node node(Graph g, double x, double y) {
        Node n = new Node(null);
        n.setPosition(x, y);
        n.setBoundingBox(20, 20);
        g.addNode(n);
        return n;
    }

    /**
     * Builds the view and a 400 × 400 frame on the event thread; the one-slot array carries the
     * view out of the lambda, which cannot assign a local.
     */
    private JComponent show(Layout layout) throws Exception {
        JComponent[] view = new JComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            view[0] = layout.createView();
            frame.add(view[0]);
            frame.setSize(400, 400);
            frame.setVisible(true);
        });
        // let the view be sized and painted once
        SwingUtilities.invokeAndWait(() -> view[0].paintImmediately(0, 0, 400, 400));
        return view[0];
    }

    /**
     * dispatchEvent delivers the button-1 event at once on the calling thread, so a test can
     * assert straight after it.
     */
    private static void mouse(JComponent c, int id, int x, int y, int mods) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Three nodes start within one unit of each other, chained a-b-c. After the spring run, which
     * must return null, linked nodes lie more than half hSpacing apart and the unlinked ends lie
     * farther apart than a and b. graphWidth must also match maxX - minX.
     */
    @Test
    void springLayoutMovesNodesApart() {
        Graph g = new Graph();
        Node a = node(g, 0, 0), b = node(g, 1, 0), c = node(g, 0, 1);
        g.insertEdge(new Edge(a, b, (DPoint3[]) null, null), false);
        g.insertEdge(new Edge(b, c, (DPoint3[]) null, null), false);
        Layout layout = new Layout(g);

        assertNull(layout.applyAlgorithm(new Spring()));

        double hs = layout.hSpacing;
        assertTrue(distance(a, b) > hs / 2, "a-b " + distance(a, b));
        assertTrue(distance(b, c) > hs / 2, "b-c " + distance(b, c));
        assertTrue(distance(a, c) > distance(a, b), "a-c " + distance(a, c));
        assertEquals(layout.maxX - layout.minX, layout.graphWidth, 1e-9);
    }

    private static double distance(Node p, Node q) {
        return Math.hypot(p.getX() - q.getX(), p.getY() - q.getY());
    }

    /**
     * b sits 100 units right of a, so a press at a's screen centre picks a alone. A drag of 30 px
     * right and 10 px down moves a by 30 / scale and -10 / scale graph units, to (15, -5) at scale
     * 2. b must stay in place and mouseMode must return to 0.
     */
    @Test
    void draggingASelectedNodeMovesItWithThePointer() throws Exception {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        Node b = node(g, 100, 0);
        Layout layout = new Layout(g);
        JComponent view = show(layout);
        SwingUtilities.invokeAndWait(() -> {
            ViewTransform vt = layout.getViewTransform(view);
            JComponent overlay = ViewTransform.getOverlay(vt);
            Rectangle r = layout.screenBounds(a, vt);
            int x = r.x + r.width / 2, y = r.y + r.height / 2;
            // what LayoutMouseHandler.mousePressed does for a plain left press
            layout.mouseMode = 3;
            layout.pressAt(x, y, layout.convertHotKeys(new MouseEvent(overlay, MouseEvent.MOUSE_PRESSED, 0,
                MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1), vt), vt);
            assertTrue(layout.isSelected(a));
            assertFalse(layout.isSelected(b));

            // Drag and release are sent to the overlay as real events, so its listeners finish the
            // move that pressAt began.
            mouse(overlay, MouseEvent.MOUSE_DRAGGED, x + 30, y + 10, MouseEvent.BUTTON1_DOWN_MASK);
            mouse(overlay, MouseEvent.MOUSE_RELEASED, x + 30, y + 10, 0);

            double scale = ViewTransform.getScale(vt);
            assertEquals(30 / scale, a.getX(), 1e-6);
            assertEquals(-10 / scale, a.getY(), 1e-6); // graph y points up
            assertEquals(100, b.getX(), 1e-9);
            assertEquals(0, layout.mouseMode);
        });
    }

    /**
     * A press at (2, 2), away from both nodes, with value 8 switches mouseMode from 3 to 4 and
     * clears a from the selection. The 20 by 10 pixel drag then shifts a's screen box by the same
     * amount, while its graph x stays 0.
     */
    @Test
    void pressOnEmptySpaceClearsTheSelectionAndPans() throws Exception {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        node(g, 300, 300);
        Layout layout = new Layout(g);
        JComponent view = show(layout);
        SwingUtilities.invokeAndWait(() -> {
            ViewTransform vt = layout.getViewTransform(view);
            JComponent overlay = ViewTransform.getOverlay(vt);
            layout.setNodeSelected(a, true);
            Rectangle before = layout.screenBounds(a, vt);
            layout.mouseMode = 3;
            layout.pressAt(2, 2, 8, vt);
            assertEquals(4, layout.mouseMode);
            assertEquals(0, layout.getSelectedNodes().length);
            mouse(overlay, MouseEvent.MOUSE_DRAGGED, 22, 12, MouseEvent.BUTTON1_DOWN_MASK);
            mouse(overlay, MouseEvent.MOUSE_RELEASED, 22, 12, 0);
            Rectangle after = layout.screenBounds(a, vt);
            assertEquals(before.x + 20, after.x, 1);
            assertEquals(before.y + 10, after.y, 1);
            assertEquals(0, a.getX(), 1e-9);
        });
    }

    /**
     * The canvas wraps the view in scroll bars. Raising the horizontal bar by 40 and the vertical
     * bar by 25 must move a's screen box 40 left and 25 up, within a pixel.
     */
    @Test
    void scrollBarsOfTheCanvasPanTheView() throws Exception {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        node(g, 500, 300);
        Layout layout = new Layout(g);
        JComponent[] view = new JComponent[1];
        JScrollBar[] bars = new JScrollBar[2];
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            view[0] = layout.createView();
            ScrolledLayoutCanvas canvas = new ScrolledLayoutCanvas(view[0], layout, true);
            frame.add(canvas);
            frame.setSize(300, 300);
            frame.setVisible(true);
            // getOrientation gives HORIZONTAL (0) or VERTICAL (1), so it indexes the two-slot bars
            // array directly.
            for (java.awt.Component c : canvas.getComponents())
                if (c instanceof JScrollBar)
                    bars[((JScrollBar) c).getOrientation()] = (JScrollBar) c;
        });
        SwingUtilities.invokeAndWait(() -> view[0].paintImmediately(0, 0, 300, 300));
        SwingUtilities.invokeAndWait(() -> {
            ViewTransform vt = layout.getViewTransform(view[0]);
            Rectangle before = layout.screenBounds(a, vt);
            JScrollBar h = bars[JScrollBar.HORIZONTAL], v = bars[JScrollBar.VERTICAL];
            h.setValue(h.getValue() + 40);
            v.setValue(v.getValue() + 25);
            Rectangle after = layout.screenBounds(a, vt);
            assertEquals(before.x - 40, after.x, 1);
            assertEquals(before.y - 25, after.y, 1);
        });
    }

    /**
     * With mouseMode 1 the band starts 5 px up and left of a and is dragged to 5 px inside b's
     * left edge and 5 px below b. Both a and b, which it covers or overlaps, must be selected, and
     * c at (200, 200) must not.
     */
    @Test
    void rubberBandSelectsTheNodesItTouches() throws Exception {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        Node b = node(g, 40, 0);
        Node c = node(g, 200, 200);
        Layout layout = new Layout(g);
        JComponent view = show(layout);
        SwingUtilities.invokeAndWait(() -> {
            ViewTransform vt = layout.getViewTransform(view);
            Rectangle ra = layout.screenBounds(a, vt), rb = layout.screenBounds(b, vt);
            layout.mouseMode = 1;
            assertTrue(layout.startSelection(ra.x - 5, ra.y - 5, vt));
            layout.dragSelection(rb.x + 5, rb.y + rb.height + 5, vt);
            assertTrue(layout.isSelected(a));
            assertTrue(layout.isSelected(b));
            assertFalse(layout.isSelected(c));
        });
    }

    /**
     * startEdge 50 px off a is refused, while inside a it starts an edge. One bend point is added,
     * a finish on empty space is refused, and a finish inside b completes the edge. Off the event
     * thread, the graph must then hold an a-b edge with exactly one bend.
     */
    @Test
    void drawingAnEdgeWithABendConnectsTwoNodes() throws Exception {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        Node b = node(g, 100, 0);
        Layout layout = new Layout(g);
        JComponent view = show(layout);
        SwingUtilities.invokeAndWait(() -> {
            ViewTransform vt = layout.getViewTransform(view);
            Rectangle ra = layout.screenBounds(a, vt), rb = layout.screenBounds(b, vt);
            assertFalse(layout.startEdge(ra.x - 50, ra.y - 50, vt));
            assertTrue(layout.startEdge(ra.x + 10, ra.y + 10, vt));
            layout.addEdgePoint(ra.x + 60, ra.y - 40, vt);
            assertFalse(layout.finishEdge(ra.x + 60, ra.y - 80, vt));
            assertTrue(layout.finishEdge(rb.x + 10, rb.y + 10, vt));
            assertNull(layout.editPermissions);
        });
        Edge e = g.getEdge(a.getIndex(), b.getIndex());
        assertNotNull(e);
        assertEquals(1, e.getNumBends());
    }

    /**
     * The bend at (50, 60) is mapped to screen pixels with the view transform and pressed with
     * value 8. A drag of 20 px right must move it 20 / scale graph units, to x 60 at scale 2.
     */
    @Test
    void draggingAnEdgeMovesItsBend() throws Exception {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        Node b = node(g, 100, 0);
        Edge e = new Edge(a, b, new DPoint3[] { new DPoint3(50, 60, 0) }, null);
        g.insertEdge(e, false);
        Layout layout = new Layout(g);
        JComponent view = show(layout);
        SwingUtilities.invokeAndWait(() -> {
            ViewTransform vt = layout.getViewTransform(view);
            JComponent overlay = ViewTransform.getOverlay(vt);
            DPoint3 p = e.getBend(0);
            p.transform(ViewTransform.getTransform(vt));
            int x = (int) Math.round(p.x), y = (int) Math.round(p.y);
            layout.mouseMode = 3;
            layout.pressAt(x, y, 8, vt);
            mouse(overlay, MouseEvent.MOUSE_DRAGGED, x + 20, y, MouseEvent.BUTTON1_DOWN_MASK);
            mouse(overlay, MouseEvent.MOUSE_RELEASED, x + 20, y, 0);
            assertEquals(50 + 20 / ViewTransform.getScale(vt), e.getBend(0).x, 1e-6);
        });
    }

    /**
     * a and b are selected and linked, and c is linked only to b. Paste must add two nodes and
     * just one edge, giving 5 nodes and 3 edges, with the new pair as the selection and an edge
     * between them. The new nodes must be shifted 10 screen pixels, which is 10 / scale graph
     * units, 5 at scale 2.
     */
    @Test
    void copiedNodesAndTheirEdgeArePastedAsNewSelection() throws Exception {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        Node b = node(g, 50, 0);
        Node c = node(g, 0, 50);
        g.insertEdge(new Edge(a, b, (DPoint3[]) null, null), false);
        g.insertEdge(new Edge(b, c, (DPoint3[]) null, null), false);
        Layout layout = new Layout(g);
        show(layout);
        SwingUtilities.invokeAndWait(() -> {
            layout.setNodeSelected(a, true);
            layout.setNodeSelected(b, true);
            CCPU ccpu = new CCPU(layout);
            ccpu.copySelected();
            assertTrue(ccpu.paste());
        });
        assertEquals(5, g.numberOfNodes());
        assertEquals(3, g.numberOfEdges());
        Node[] pasted = layout.getSelectedNodes();
        assertEquals(2, pasted.length);
        double offset = 10 / layout.getScale(null);
        assertEquals(a.getX() + offset, pasted[0].getX(), 1e-9);
        assertEquals(b.getX() + offset, pasted[1].getX(), 1e-9);
        assertNotNull(g.getEdge(pasted[0].getIndex(), pasted[1].getIndex()));
    }

    /**
     * a is barred from deletion after being selected, so deleteSelected removes only b and the a-b
     * edge. a must stay in the graph as the single selected node. No view is shown, so this test
     * needs no frame.
     */
    @Test
    void deleteRemovesSelectedNodesWithTheirEdges() {
        Graph g = new Graph();
        Node a = node(g, 0, 0);
        Node b = node(g, 50, 0);
        g.insertEdge(new Edge(a, b, (DPoint3[]) null, null), false);
        Layout layout = new Layout(g);
        layout.setNodeSelected(a, true);
        a.disallowActions(Node.DELETE);
        layout.setNodeSelected(b, true);
        layout.deleteSelected();
        assertEquals(1, g.numberOfNodes());
        assertTrue(g.hasNode(a));
        assertEquals(0, g.numberOfEdges());
        List<Node> left = new ArrayList<Node>(List.of(layout.getSelectedNodes()));
        assertEquals(List.of(a), left);
    }
}
