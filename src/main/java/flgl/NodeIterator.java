/*
 * Yields the graph's own node chain first, through firstNode and nextNode, then the layout's extra
 * nodes; both starting points are captured at construction.
 */
package flgl;

import flgl.graph.Node;

import java.util.Iterator;
import java.util.NoSuchElementException;

class NodeIterator {
	private Node current;
	private Iterator<Node> remaining;
	final Layout layout;
NodeIterator(Layout layout) {
	this.layout = layout;
	this.current = layout.graph.firstNode();
	this.remaining = layout.extraNodes.iterator();
	}
public boolean hasNext() {
	if(current == null && !remaining.hasNext())
		return false;
	return true;
}
public Node next() throws NoSuchElementException {
	if(current != null) {
		Node next = current;
		current = layout.graph.nextNode(current);
		return next;
		}
	else
		return remaining.next();
	}
}
