/*
 * Holds per-vertex layout state: a depth, a visited flag, x and y coordinates, links to other
 * vertices and the wrapped Node. All of it is read and written through static accessors that take
 * the vertex as their first argument. Each setter returns the value it stored, so a call can sit
 * inside a larger expression.
 */
package unnamed;

import flgl.graph.Node;

class LayoutVertex {
	private int depth;
	private LayoutVertex parent;
	private LayoutVertex child;
	private LayoutVertex sibling;
	private LayoutVertex next;
	private LayoutVertex prev;
	private LayoutVertex thread;
	private boolean visited;
	private double x;
	private double y;
	private Node node;

	/**
	 * Leaves node null, so getNode returns null and no Node refers back to this vertex.
	 */
	LayoutVertex() {
	}

	LayoutVertex(Node n) {
		node = n;
		// Lets code that holds only the Node reach its vertex through data; wrapping the same Node
		// again overwrites the link, so only the newest vertex is reachable.
		node.data = this;
	}

	/**
	 * Each static accessor dereferences its argument, so passing a null vertex throws
	 * NullPointerException.
	 */
	final static int getDepth(LayoutVertex v) {
		return v.depth;
	}

	final static LayoutVertex getParent(LayoutVertex v) {
		return v.parent;
	}

	final static LayoutVertex getChild(LayoutVertex v) {
		return v.child;
	}

	final static LayoutVertex getThread(LayoutVertex v) {
		return v.thread;
	}

	final static double getX(LayoutVertex v) {
		return v.x;
	}

	final static double getY(LayoutVertex v) {
		return v.y;
	}

	final static Node getNode(LayoutVertex v) {
		return v.node;
	}

	final static LayoutVertex getNext(LayoutVertex v) {
		return v.next;
	}

	final static double setY(LayoutVertex v, double y) {
		return v.y=y;
	}

	final static double setX(LayoutVertex v, double x) {
		return v.x=x;
	}

	final static LayoutVertex setChild(LayoutVertex v, LayoutVertex c) {
		return v.child=c;
	}

	final static LayoutVertex setSibling(LayoutVertex v, LayoutVertex s) {
		return v.sibling=s;
	}

	final static LayoutVertex setParent(LayoutVertex v, LayoutVertex p) {
		return v.parent=p;
	}

	final static LayoutVertex setPrev(LayoutVertex v, LayoutVertex p) {
		return v.prev=p;
	}

	final static LayoutVertex setNext(LayoutVertex v, LayoutVertex n) {
		return v.next=n;
	}

	final static int setDepth(LayoutVertex v, int d) {
		return v.depth=d;
	}

	final static boolean setVisited(LayoutVertex v, boolean vis) {
		return v.visited=vis;
	}

	final static LayoutVertex getPrev(LayoutVertex v) {
		return v.prev;
	}

	final static LayoutVertex setThread(LayoutVertex v, LayoutVertex t) {
		return v.thread=t;
	}

	final static boolean isVisited(LayoutVertex v) {
		return v.visited;
	}

	final static LayoutVertex getSibling(LayoutVertex v) {
		return v.sibling;
	}

}
