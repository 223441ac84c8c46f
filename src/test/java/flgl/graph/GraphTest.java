/*
 * Tests for Graph, Node and Edge. They cover repeated edge insertion and replacement, child and
 * parent iteration across a node removal, independent bends on a reversed edge, undirected edges
 * in the GML export, the bidirectional flag following directedness, node slots past the current
 * array, collapsing a dummy node into an edge bend, and reading label font values from a GML
 * sublist.
 */
package flgl.graph;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import flgl.util.DPoint3;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GraphTest {

    @Test
    void insertingAnEdgeTwiceIsReportedAndKeepsOneEdge() {
        Graph g = new Graph();
        Node a = new Node(null), b = new Node(null);
        g.addNode(a);
        g.addNode(b);
        Edge e = new Edge(a, b, (DPoint3[]) null, null);
        Edge other = new Edge(a, b, (DPoint3[]) null, null);
        List<Throwable> reported = new ArrayList<Throwable>();
        Thread t = Thread.currentThread();
        Thread.UncaughtExceptionHandler old = t.getUncaughtExceptionHandler();
        // insertEdge is expected to report duplicates rather than throw, so the test collects
        // whatever reaches this thread's uncaught-exception handler and restores the previous
        // handler in finally.
        t.setUncaughtExceptionHandler((thread, ex) -> reported.add(ex));
        try {
            g.insertEdge(e, false);
            g.insertEdge(e, false);
            g.insertEdge(other, false);
        } finally {
            t.setUncaughtExceptionHandler(old);
        }
        // Two reports: one for inserting e a second time, and one for other, which joins the same
        // pair. Only the first edge is kept.
        assertEquals(2, reported.size());
        assertEquals(1, g.numberOfEdges());
        assertSame(e, g.getEdge(a.getIndex(), b.getIndex()));

        // With the replace flag set, other takes the place of e, and the edge count stays at 1.
        g.insertEdge(other, true);
        assertSame(other, g.getEdge(a.getIndex(), b.getIndex()));
        assertEquals(1, g.numberOfEdges());
    }

    @Test
    void childrenFollowEdgesAndRemovals() {
        Graph g = new Graph();
        Node a = new Node(null), b = new Node(null), c = new Node(null);
        g.addNode(a);
        g.addNode(b);
        g.addNode(c);
        g.insertEdge(new Edge(a, b, (DPoint3[]) null, null), false);
        g.insertEdge(new Edge(a, c, (DPoint3[]) null, null), false);
        assertEquals(2, a.numberOfChildren());
        List<Integer> children = new ArrayList<Integer>();
        // firstChild and nextChild walk the children and return -1 at the end. The order matches
        // the insertion order, b then c.
        for (int i = a.firstChild(); i != -1; i = a.nextChild())
            children.add(i);
        assertEquals(List.of(b.getIndex(), c.getIndex()), children);
        assertEquals(List.of(a.getIndex()), indices(g.parents(c.getIndex())));
        // Removing b also drops the edge a->b, which leaves only a->c.
        g.removeNode(b);
        assertEquals(1, g.numberOfEdges());
        assertEquals(List.of(c.getIndex()), indices(a.getChildren()));
    }

    @Test
    void aReversedEdgeHasBendsOfItsOwn() {
        Node a = new Node(null), b = new Node(null);
        Edge e = new Edge(a, b, new DPoint3[] {new DPoint3(1, 2, 0), new DPoint3(3, 4, 0)}, null);
        // Reversing flips the bend order, so the reversed edge's bend 0 is the original's bend 1.
        // Changing it afterwards must leave the original edge's bend unchanged.
        Edge reversed = e.reverseEdge();
        assertEquals(new DPoint3(3, 4, 0), reversed.getBend(0));
        reversed.setBend(0, 10, 20, 0);
        assertEquals(new DPoint3(3, 4, 0), e.getBend(1));
    }

    @Test
    void anUndirectedEdgeIsSavedOnceWhicheverWayItWasInserted() {
        // Graph(false) is undirected, so ba joins the same pair as ab, and the export must hold
        // only ab and cb.
        Graph g = new Graph(false);
        Node a = new Node(null), b = new Node(null), c = new Node(null);
        g.addNode(a);
        g.addNode(b);
        g.addNode(c);
        Edge ab = new Edge(a, b, (DPoint3[]) null, null), ba = new Edge(b, a, (DPoint3[]) null, null);
        Edge cb = new Edge(c, b, (DPoint3[]) null, null);
        g.insertEdge(ab, false);
        g.insertEdge(ba, false);
        g.insertEdge(cb, false);
        List<Edge> saved = new ArrayList<Edge>();
        // The factory stubs only record the edges handed to setEdgeGML. The other callbacks do
        // nothing.
        g.setGMLvalues(new GMLObject("graph", GMLObject.GML_LIST), new GMLGraphFactory() {
            public Node newNode(GMLObject o) { return null; }
            public Edge newEdge(Node tail, Node head, GMLObject o) { return null; }
            public void setNodeGML(GMLObject o, Node node) { }
            public void setEdgeGML(GMLObject o, Edge edge) { saved.add(edge); }
        });
        assertEquals(2, saved.size());
        assertTrue(saved.contains(ab) && saved.contains(cb));
    }

    @Test
    void theEdgesOfAnUndirectedGraphGoBothWays() {
        Graph g = new Graph();
        Node a = new Node(null), b = new Node(null);
        g.addNode(a);
        g.addNode(b);
        Edge e = new Edge(a, b, (DPoint3[]) null, null);
        g.insertEdge(e, false);
        // The flag is toggled twice, so the check holds whatever the default directedness is. Each
        // time, getBidirectional must equal !isDirected.
        g.setDirected(!g.isDirected());
        assertEquals(!g.isDirected(), e.getBidirectional());
        g.setDirected(!g.isDirected());
        assertEquals(!g.isDirected(), e.getBidirectional());
    }

    @Test
    void aNodeAddedAtAPositionPastTheArrayIsStoredAndCounted() throws Exception {
        Graph g = new Graph();
        Node far = new Node(null), next = new Node(null);
        // Slot 40 lies past the array's current size. The next addNode still takes the first free
        // slot, index 0, and the count is 2.
        g.addNodeAt(far, 40);
        g.addNode(next);
        assertSame(far, g.getNodeFromIndex(40));
        assertEquals(0, next.getIndex());
        assertEquals(2, g.numberOfNodes());
    }

    @Test
    void aDummyChainKeyedFromItsOtherEndBecomesBendsOfOneEdge() {
        Graph g = new Graph(false);
        // dummy is created as a dummy node at (5,7). Collapsing the chain a->dummy->b removes it,
        // leaves 2 nodes, and turns its position into the single bend of the edge looked up as
        // a,b.
        Node b = new Node(null), dummy = new Node(true, null), a = new Node(null);
        g.addNode(b);
        g.addNode(dummy);
        g.addNode(a);
        dummy.setPosition(5, 7);
        g.insertEdge(new Edge(a, dummy, (DPoint3[]) null, null), false);
        g.insertEdge(new Edge(dummy, b, (DPoint3[]) null, null), false);
        g.dummysToEdgeBends();
        assertEquals(2, g.numberOfNodes());
        assertEquals(new DPoint3(5, 7, 0), g.getEdge(a.getIndex(), b.getIndex()).getBend(0));
    }

    @Test
    void labelFontPropertiesAreReadFromTheEntriesOfTheirList() {
        GMLObject node = new GMLObject("node", GMLObject.GML_LIST);
        GMLObject font = new GMLObject("", GMLObject.GML_LIST);
        node.addObjectToEnd(font);
        // b is set before a, yet the result lists a's value first.
        font.setValue("b", GMLObject.GML_INTEGER, 2);
        font.setValue("a", GMLObject.GML_INTEGER, 1);
        assertArrayEquals(new int[] {1, 2}, new Node(node, null).labelFontProperties);
    }

    /**
     * Collects an IntSet's first/next iteration, which ends at -1, into a list for comparison.
     */
    private static List<Integer> indices(IntSet set) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = set.first(); i != -1; i = set.next())
            list.add(i);
        return list;
    }
}
