package flgl.graph;

import flgl.util.DPoint;
import flgl.util.DPoint3;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The representation of a Graph. A Graph is defined as a structure with an array
 * of nodes that may not necessarily be connected by edges. Nodes must have unique
 * integer ID's. Edges are always defined by pairs of nodes. Edges are defined as
 * directional or not depending on the property of the graph. Inserting an edge
 * between an already connected pair of nodes replaces the existing edges only
 * when requested, otherwise the new edge is rejected.
 */
public class Graph
{
    private SparseNodeArray nodes;
    private Map<Integer, Node> nodesById;

    private boolean directed = true;
    private int nextId;

    private Map<Point, List<Edge>> edgesByPoint;

    /**
     * Constructor #1. Edges are directed by default.
     */
    public Graph()
    {
        this.nodes = new SparseNodeArray();
        this.nodesById = new HashMap();
        this.edgesByPoint = new HashMap();
        this.nextId = 0;
    }

    /**
     * Constructor #2
     *
     * @param directed
     */
    public Graph(boolean directed)
    {
        this.nodes = new SparseNodeArray();
        this.nodesById = new HashMap();
        this.edgesByPoint = new HashMap();
        this.nextId = 0;
        this.directed = directed;
    }

    /**
     * Constructor #3, builds the graph from a GML object.
     *
     * @param o
     * @param factory
     */
    @SuppressWarnings("unchecked")
    public Graph(GMLObject o, GMLGraphFactory factory)
    {
        this.nodes = new SparseNodeArray();
        this.nodesById = new HashMap();
        this.edgesByPoint = new HashMap();
        this.nextId = 0;

        directed = false;
        Integer dir = (Integer) o.getValue(strings[4], 0);
        if (dir != null)
            directed = (dir != 0);

        for (GMLObject no = o.getGMLSubObject(strings[11], 3, false); no != null; no = o.getNextGMLSubObject())
        {
            Node node = factory.newNode(no);

            Integer nid = node.getIdObject();
            if (nid != null)
            {
                if (nodesById.containsKey(nid))
                {
                    // a node with this ID was already inserted; skip it
                }
                else
                {
                    nodesById.put(nid, node);
                    this.nodes.add(node);
                }
            }
            else
            {
                this.nodes.add(node);
            }
        }

        for (GMLObject eo = o.getGMLSubObject(strings[3], 3, false); eo != null; eo = o.getNextGMLSubObject())
        {
            Integer si = (Integer) eo.getValue(strings[8], 0);
            Integer ti = (Integer) eo.getValue(strings[2], 0);
            if (si != null && ti != null)
            {
                Node source = nodesById.get(si);
                Node target = nodesById.get(ti);
                if (source != null && target != null)
                {
                    Edge edge = factory.newEdge(source, target, eo);
                    insertEdge(edge, true);
                }
            }
        }
        assignMissingIds();
    }

    /**
     * Adds a node and assigns it the next free ID.
     *
     * @param node
     * @return the index of the node
     */
    public int addNode(Node node)
    {
        this.nodes.add(node);

        // set the ID used to store/retrieve node values
        node.setID(nextId);
        nodesById.put(nextId, node);

        do
        {
            nextId++;
        } while (nodesById.containsKey(nextId));
        return node.getIndex();
    }

    /**
     * Add a node at an explicit position
     *
     * @param node
     * @param pos
     * @throws IOException if the position where you are trying to add a node is
     * already occupied
     */
    public void addNodeAt(Node node, int pos) throws IOException
    {
        if (this.nodes.get(pos) == null)
        {
            this.nodes.insertAt(node, pos);
// set the ID used to store/retrieve node values

            node.setID(nextId);
            nodesById.put(nextId, node);

            do
            {
                nextId++;
            } while (nodesById.containsKey(nextId));
        }
        else
        {
            throw new IOException(strings[10]
                    + pos + strings[0]);
        }
    }

    /**
     *
     * @param pos
     * @return
     */
    public IntSet children(int pos)
    {
        return this.nodes.get(pos).getChildren();
    }

    /**
     *
     * @param g2
     */
    public void copy(Graph g2)
    {
        this.directed = g2.directed;
        this.nodes = g2.nodes;
        this.nodesById = g2.nodesById;
        this.edgesByPoint = g2.edgesByPoint;
        this.nextId = g2.nextId;
    }

    /**
     * Warning: expensive operation
     *
     * @return
     */
    public int countEdges()
    {
        int count = 0;
        for (List<Edge> list : this.edgesByPoint.values())
        {
            count += list.size();
        }
        return count;
    }

    /**
     * This method maps the Dummy nodes into EdgeBends of the Graph
     */
    public void dummysToEdgeBends()
    {
        for (Node node = firstNode(); node != null; node = nextNode(node))
        {
            if (!node.isDummyNode())
            {
                for (int child = node.firstChild(); child != -1; child = node.nextChild())
                {
                    Node child_node = getNodeFromIndex(child);
                    Node dummy = child_node;
                    int nbend = 0;
                    Edge edge = this.getEdge(node.getIndex(), child);
                    while ((dummy != null) && dummy.isDummyNode())
                    {
                        nbend++;
                        dummy = getNodeFromIndex(dummy.firstChild());
                    }
                    if ((nbend > 0) && (dummy != null) && (edge != null))
                    {
                        DPoint3[] bends = new DPoint3[nbend];
                        dummy = child_node;
                        nbend = 0;
                        while (dummy.isDummyNode())
                        {
                            bends[nbend] = dummy.getPosition3();
                            nbend++;
                            dummy = getNodeFromIndex(dummy.firstChild());
                        }
                        this.removeEdge(edge);
                        Edge new_edge = edge.copyEdge(node, dummy, bends);

                        this.insertEdge(new_edge, false);
                    }
                }
            }
        }
        // delete all DummyNodes:
        Node node = firstNode();
        while (node != null)
        {
            if (node.isDummyNode())
            {
                this.removeNode(node);
            }
            node = this.nextNode(node);
        }
    }

    /**
     * recall the sparseNodeArray first available computes the first empty lot
     *
     * @return
     */
    public int firstAvailable()
    {
        return this.nodes.getFirstEmptyIndex();
    }

    /**
     * recall the sparseNodeArray Brings the first Node from the sparseNodeArray
     *
     * @return
     */
    public Node firstNode()
    {
        return this.nodes.first();
    }

    /**
     *
     * @return
     */
    public int firstNodeIndex()
    {
        return this.nodes.firstIndex();
    }

    /**
     * Find the Edges in the graph that start or end at the given node
     *
     * @param sample
     * @return
     */
    public List<Edge> getConnectedEdges(Node sample)
    {
        Iterator<Edge> it = this.getEdges();
        List<Edge> list = new ArrayList<Edge>();
        while (it.hasNext())
        {
            Edge e = it.next();
            if (e.getHead().equals(sample) || e.getTail().equals(sample))
            {
                list.add(e);
            }
        }
        return list;
    }

    /**
     *
     * @param src
     * @param tgt
     * @return
     */
    public Edge getEdge(int src, int tgt)
    {
        List<Edge> edges = this.edgesByPoint.get(new Point(src, tgt));
        if (edges == null)
        {
            return null;
        }
        else
        {
            return edges.get(0);
        }
    }

    /**
     *
     * @param src
     * @param tgt
     * @param i
     * @return
     */
    public Edge getEdge(int src, int tgt, int i)
    {
        List<Edge> edges = this.edgesByPoint.get(new Point(src, tgt));
        if (edges == null)
        {
            return null;
        }
        else
        {
            return edges.get(i);
        }
    }

    /**
     * Gets the Edges of the graph as an Iterator
     *
     * @return
     */
    public Iterator<Edge> getEdges()
    {
        return new EdgeIterator(this.edgesByPoint);
    }

    /**
     * Gets an Array of edges from a source-target pair
     *
     * @param src
     * @param tgt
     * @return
     */
    public Edge[] getEdges(int src, int tgt)
    {
        List<Edge> edges = this.edgesByPoint.get(new Point(src, tgt));
        if (edges == null)
        {
            return new Edge[0];
        }
        else
        {
            Edge[] es = new Edge[edges.size()];
            for (int i = 0; i < es.length; i++)
            {
                es[i] = edges.get(i);
            }
            return es;
        }
    }

    /**
     * Get the index of a node
     *
     * @param node
     * @return
     */
    public int getIndexFromNode(Node node)
    {
        return node.getIndex();
    }

    /**
     * Get Node from ID
     *
     * @param id
     * @return
     */
    public Node getNodeFromID(int id)
    {
        return (this.nodesById.get(id));
    }

    /**
     * Get Node from Index
     *
     * @param index
     * @return
     */
    public Node getNodeFromIndex(int index)
    {
        return this.nodes.get(index);
    }

    /**
     *
     * @param src
     * @param tgt
     * @return
     */
    public int getNumEdges(int src, int tgt)
    {
        List<Edge> edges = this.edgesByPoint.get(new Point(src, tgt));
        if (edges == null)
        {
            return 0;
        }
        else
        {
            return edges.size();
        }
    }

    /**
     * Get the nodes with an outgoing edge to the given node
     *
     * @param sample
     * @return
     */
    public Set<Node> getParents(Node sample)
    {
        Set<Node> parents = new HashSet<Node>();
        Iterator<Edge> it = this.getEdges();
        while (it.hasNext())
        {
            Edge e = it.next();
            if (e.getHead().equals(sample))
            {
                parents.add(e.getTail());
            }
        }
        return parents;
    }

    /**
     *
     * @param e
     * @return
     */
    public boolean hasEdge(Edge e)
    {
        int s = e.getTail().getIndex(), t = e.getHead().getIndex();
        List<Edge> edges = this.edgesByPoint.get(new Point(s, t));
        if (edges == null)
        {
            return false;
        }
        else
        {
            return edges.contains(e);
        }
    }

    /**
     * Check whether the node is in the sparse node array
     *
     * @param n
     * @return
     */
    public boolean hasNode(Node n)
    {
        return this.nodes.get(n.getIndex()) == n;
    }

    /**
     * Get the highest index in the sparse node array
     *
     * @return
     */
    public int highestIndex()
    {
        return this.nodes.lastIndex();
    }

    /**
     * Insert an edge into the graph. If edges already connect the same pair of
     * nodes, they are replaced when the flag "duplicate" is set, otherwise the
     * new edge is rejected.
     *
     * @param edge
     * @param duplicate
     */
    @SuppressWarnings("static-access")
    public void insertEdge(Edge edge, boolean duplicate)
    {
        int src = edge.getTail().getIndex(), tgt = edge.getHead().getIndex();

        edge.getTail().setChild(tgt);

        if (!directed)
        {
            edge.getHead().setChild(src);
        }

        List<Edge> edges = this.edgesByPoint.get(new Point(src, tgt));
        if (edges == null)
        {
            edges = new ArrayList<Edge>(1);
            this.edgesByPoint.put(new Point(src, tgt), edges);
        }

        if (edges.contains(edge))
        {
            ErrorReporter.report(new RuntimeException(strings[1]));
        }
        else if (edges.size() == 0)
        {
            edges.add(edge);
        }
        else if (duplicate)
        {
            edges.clear();
            edges.add(edge);
        }
        else
        {
            ErrorReporter.report(new RuntimeException(strings[9]));
        }

    }

    /**
     *
     * @return
     */
    public boolean isDirected()
    {
        return directed;
    }

    /**
     *
     * @param current
     * @return
     */
    public Node nextNode(Node current)
    {
        return this.nodes.next(current);
    }

    /**
     *
     * @param index
     * @return
     */
    public int nextNodeIndex(int index)
    {
        return this.nodes.nextIndex(index);
    }

    /**
     *
     * @param pos
     * @return
     */
    public Node nodeFromIndex(int pos)
    {
        return this.nodes.get(pos);
    }

    /**
     *
     * @return a Dpoint Normalize all the nodes and links in the graph.
     * Calculates the min and max for the contour box, and 'translate' the node
     * accordingly.
     */
    public DPoint normalize()
    {
        double minx = 0, maxx = 0, miny = 0, maxy = 0;
        boolean first = true;
        for (Node n = firstNode(); n != null; n = nextNode(n))
        {
            double x = n.getX();
            double y = n.getY();
            if (first)
            {
                minx = x;
                maxx = x;
                miny = y;
                maxy = y;
                first = false;
            }
            else
            {
                if (x < minx)
                {
                    minx = x;
                }
                if (x > maxx)
                {
                    maxx = x;
                }
                if (y < miny)
                {
                    miny = y;
                }
                if (y > maxy)
                {
                    maxy = y;
                }
            }
        }

        double dx = -(minx + maxx) / 2.0;
        double dy = -(miny + maxy) / 2.0;

        for (Node n = firstNode(); n != null; n = nextNode(n))
        {
            n.move(dx, dy);
        }
        for (List<Edge> edgesAtPoint : this.edgesByPoint.values())
        {
            for (Edge e : edgesAtPoint)
            {
                e.move(dx, dy);
            }
        }
        return new DPoint(dx, dy);
    }

    /**
     * Warning: expensive operation
     *
     * @return
     */
    public int numberOfEdges()
    {
        int numEdges = 0;
        for (List<Edge> edges : this.edgesByPoint.values())
        {
            numEdges += edges.size();
        }
        return numEdges;
    }

    /**
     *
     * @return
     */
    public int numberOfUniqueEdges()
    {
        return this.edgesByPoint.size();
    }

    /**
     *
     * @return
     */
    public int numberOfNodes()
    {
        return nodes.size();
    }

    /**
     * Moves the nodes into the lowest indices and updates children and edges.
     */
    public void pack()
    {
        int num = this.numberOfNodes();
        if (num == this.nodes.lastIndex() + 1)
        {
            return;
        }
        int last = this.nodes.lastIndex();
        int[] ids = new int[last + 1];
// first pack all the nodes at the end.

        for (int j = this.nextNodeIndex(num - 1); j != -1; j = this.nextNodeIndex(j))
        {
            Node no = this.getNodeFromIndex(j);
            this.nodes.add(no);
            ids[j] = no.getIndex();
            this.nodes.removeAt(j);
        }
// update all the children:

        for (Node n = this.firstNode(); n != null; n = this.nextNode(n))
        {
            int i = n.searchNextChild(num - 1);
            while (i != -1)
            {
                if (i >= num)
                {
                    n.setChild(ids[i]);
                    n.clearChild(i);
                }
                i = n.searchNextChild(i + 1);
            }
        }
// update the edges array:

        List<Point> keysToBeRemoved = new ArrayList<Point>();
        Map<Point, List<Edge>> toBeAdded = new HashMap<Point, List<Edge>>();
        for (Map.Entry<Point, List<Edge>> entryList : this.edgesByPoint.entrySet())
        {
            Point p = entryList.getKey();
            if ((p.x < num) && (p.y < num))
            {
                continue;
            }
            if ((p.x > last) || (p.y > last))
            {
                // keys beyond the old highest index are dropped
                keysToBeRemoved.add(p);
                continue;
            }
            List<Edge> l = entryList.getValue();
            keysToBeRemoved.add(p);
            Point moved = new Point(p);
            if (p.x >= num)
            {
                moved.x = ids[p.x];
            }
            if (p.y >= num)
            {
                moved.y = ids[p.y];
            }
            toBeAdded.put(moved, l);
        }
        for (Point p : keysToBeRemoved)
        {
            edgesByPoint.remove(p);
        }
        this.edgesByPoint.putAll(toBeAdded);
    }

    /**
     *
     * @param i
     * @return
     */
    public IntSet parents(int i)
    {
        IntSet set = new IntSet();
        Node n = nodes.first();
        while (n != null)
        {
            if (n.hasChild(i))
            {
                set.includeElement(n.getIndex());
            }
            n = nodes.next(n);
        }
        return set;
    }

    /**
     * Removes the bends of all edges.
     */
    public void removeAllBends()
    {
        for (List<Edge> edgeList : this.edgesByPoint.values())
        {
            for (Edge e : edgeList)
            {
                e.setBends(new DPoint3[0]);
            }
        }
    }

    /**
     *
     * @param edge
     */
    public void removeEdge(Edge edge)
    {
        int src = edge.getTail().getIndex();
        int tgt = edge.getHead().getIndex();
        Point p = new Point(src, tgt);
        List<Edge> edges = this.edgesByPoint.get(p);
        int num = edges.size();
        for (int i = 0; i < num; ++i)
        {
            if (edges.get(i) == edge)
            {
                edges.remove(i);
                if (num == 1)
                {
                    this.edgesByPoint.remove(p);
                    edge.getTail().clearChild(tgt);
                }
                return;
            }
        }
        return;
    }

    /**
     * Removes the bends of all edges, walking them through the edge iterator.
     */
    public void removeEdgeBends()
    {
        for (Iterator<Edge> it = this.getEdges(); it.hasNext();)
        {
            Edge e = it.next();
            e.setBends(new DPoint3[0]);
        }
    }

    /**
     *
     * @param src
     * @param trg
     */
    public void removeEdges(int src, int trg)
    {
        Node n = nodes.get(src);
        n.clearChild(trg);
        this.edgesByPoint.remove(new Point(src, trg));

        if (!directed && (src != trg))
        {
            Node n2 = nodes.get(trg);
            n2.clearChild(src);
            this.edgesByPoint.remove(new Point(trg, src));
        }
    }

    /**
     *
     * @param index
     */
    public void removeNode(int index)
    {
        Node n = nodes.get(index);

        // remove all edges leaving this node
        for (int child = n.firstChild(); child != -1;
                child = n
                .nextChild())
        {
            removeEdges(index, child);
        }
        Node n2 = nodes.first();
        // here it is not enough to look only in the children of this node as the graph could be directed...
        while (n2 != null)
        {
            if (n2.hasChild(index))
            {
                removeEdges(n2.getIndex(), index);
            }
            n2 = nodes.next(n2);
        }
        nodes.removeAt(index);

        Integer nodeID = n.getIdObject();
        nodesById.remove(nodeID);
        if (nodeID < nextId)
        {
            nextId = nodeID;
        }
    }

    /**
     *
     * @param n
     */
    public void removeNode(Node n)
    {
        this.removeNode(n.getIndex());
    }

    /**
     * Toggle the status of being bidirectional or not for the whole graph
     *
     * @param directed
     */
    public void setDirected(boolean directed)
    {
        if (directed == this.directed)
        {
            return;
        }

        this.directed = directed;
        Iterator<Edge> it = this.getEdges();

        while (it.hasNext())
        {
            it.next().setBidirectional(!this.directed);
        }

    }

    /**
     * sets all values for gml object
     *
     * @param o
     * @param factory
     */
    public void setGMLvalues(GMLObject o, GMLGraphFactory factory)
    {
// nodes
        o.deleteAll(strings[5], 3);
        GMLObject no;
        for (Node n = nodes.first(); n != null; n = nodes.next(n))
        {
            no = new GMLObject(strings[5], 3);
            o.addObjectToEnd(no);
            n.setGMLvalues(no);
            factory.setNodeGML(no, n);
        }
// general graph values
        o.setValue(strings[6], 0,
                directed ? 1 : 0);
// edges:
        GMLObject eo;
        o.deleteAll(strings[7], 3);
        Iterator<Edge> it = this.getEdges();

        while (it.hasNext())
        {
            Edge e = it.next();

            if (!directed && e.getTail().getIndex() > e.getHead().getIndex()
                    && getEdges(e.getHead().getIndex(), e.getTail().getIndex()).length > 0)
            {
                continue;
            }

            eo = new GMLObject(strings[7], 3);
            o.addObjectToEnd(eo);

            e.setGMLvalues(eo);
            factory.setEdgeGML(eo, e);
        }
    }

    /**
     * Gives every node without an ID the next free one.
     */
    private void assignMissingIds()
    {
        this.nextId = 0;
        while (this.nodesById.containsKey(this.nextId))
        {
            this.nextId++;
        }
        for (Node n = firstNode(); n != null; n = nextNode(n))
        {
            if (n.getIdObject() == null)
            {
                n.setID(this.nextId);
                this.nodesById.put(this.nextId, n);
                do
                {
                    this.nextId++;
                } while (this.nodesById.containsKey(this.nextId));
            }
        }
    }

    /**
     * Iterates over all edges of a graph.
     */
    public static class EdgeIterator implements Iterator<Edge>
    {

        private Iterator<List<Edge>> listIterator;
        private int index;
        private List<Edge> currentList;
        private Map<Point, List<Edge>> edgesCopy;

        private static final String[] strings;

        // decodes the string table
        static
        {
            String[] decoded = new String[2];
            java.util.Arrays.fill(decoded, "");
            int count = 0;
            String encoded = "";
            int length = "".length();
            char chunkLength = '\u0007';
            int pos = -1;
            while (length > 0)
            {
                pos++;
                String value = xorDecode(46, toCharsForDecoding(encoded.substring(pos, pos + chunkLength)));
                decoded[count++] = value;
                if ((pos += chunkLength) >= length)
                {
                    break;
                }
                chunkLength = encoded.charAt(pos);
            }
            strings = decoded;
        }

        /**
         *
         * @param edges
         */
        public EdgeIterator(Map<Point, List<Edge>> edges)
        {
            this.listIterator = edges.values().iterator();
            this.currentList = null;
            if (this.listIterator.hasNext())
            {
                this.currentList = this.listIterator.next();
            }
            this.index = 0;
            edgesCopy = new HashMap<Point, List<Edge>>();
            for (Map.Entry<Point, List<Edge>> entry : edges.entrySet())
            {
                edgesCopy.put(entry.getKey(), new ArrayList<Edge>(entry.getValue()));
            }
        }

        /**
         *
         * @return
         */
        public String getEdgeDescription()
        {
            StringBuilder desc = new StringBuilder();
            for (Map.Entry<Point, List<Edge>> entry : edgesCopy.entrySet())
            {
                desc.append(strings[0]);
                desc.append(entry.getKey()).append("\n");
                for (Edge edge : entry.getValue())
                {
                    desc.append(strings[1]).append(edge).append("\n");
                }
            }
            return desc.toString();
        }

        /**
         *
         * @return
         */
        @Override
        public boolean hasNext()
        {
            if (this.currentList == null)
            {
                return false;
            }
            if ((!(this.index < this.currentList.size())) && (!this.listIterator.hasNext()))
            {
                return false;
            }
            return true;
        }

        /**
         *
         * @return
         */
        @Override
        public Edge next()
        {
            if (this.index < this.currentList.size())
            {
                return this.currentList.get(this.index++);
            }
            else if (!this.listIterator.hasNext())
            {
                return null;
            }
            else
            {
                this.currentList = this.listIterator.next();
                this.index = 0;
                return this.currentList.get(this.index++);
            }
        }

        /**
         * Removal is not supported.
         *
         * @throws UnsupportedOperationException always
         */
        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        private static char[] toCharsForDecoding(String s)
        {
            char[] chars = s.toCharArray();
            if (chars.length == 1)
            {
                chars[0] = (char) (chars[0] ^ 0x54);
            }
            return chars;
        }

        private static String xorDecode(int key, char[] chars)
        {
            for (int i = 0, n = chars.length; i < n; ++i)
            {
                int b = 0;
                switch (i % 7)
                {
                    case 0:
                        b = key ^ 114;
                        break;
                    case 1:
                        b = key ^ 89;
                        break;
                    case 2:
                        b = key ^ 84;
                        break;
                    case 3:
                        b = key ^ 54;
                        break;
                    case 4:
                        b = key ^ 48;
                        break;
                    case 5:
                        b = key ^ 48;
                        break;
                    default:
                        b = key ^ 84;
                        break;
                }
                chars[i] ^= b;
            }
            return new String(chars).intern();
        }
    }

    private static final String[] strings;

    // decodes the string table
    static
    {
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0010';
        int pos = -1;
        outer:
        while (length > 0)
        {
            int key = 54;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                String value = xorDecode(key, toCharsForDecoding(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 32;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    private static char[] toCharsForDecoding(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 0x63);
        }
        return chars;
    }

    private static String xorDecode(int key, char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            int b = 0;
            switch (i % 7)
            {
                case 0:
                    b = key ^ 0x42;
                    break;
                case 1:
                    b = key ^ 0x17;
                    break;
                case 2:
                    b = key ^ 0x53;
                    break;
                case 3:
                    b = key ^ 0x3b;
                    break;
                case 4:
                    b = key ^ 0xf;
                    break;
                case 5:
                    b = key ^ 0xe;
                    break;
                default:
                    b = key ^ 0x63;
                    break;
            }
            chars[i] ^= b;
        }
        return new String(chars).intern();
    }
}
