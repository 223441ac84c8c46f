/*
 * Stores nodes in a growable array and writes each node's slot number back into it through
 * setIndex, so remove() and next() find the node by that index without searching. Slots may be
 * null: count tracks the occupied slots, limit is the highest valid index, and firstEmptyIndex is
 * the lowest known hole, which add() fills next. Callers iterate with first() then next(), or
 * firstIndex() then nextIndex(), and both skip holes.
 */
package flgl.graph;

class SparseNodeArray {

    private Node[] nodes = new Node[1];
    private int firstEmptyIndex;
    private int count;
    /**
     * -1 marks an array that has not been sized yet, so the first insert always grows it.
     */
    private int limit = -1;

    public SparseNodeArray() {
    }

    public void add(Node n) {
	// With room below the last slot, the known hole is filled and the scan moves forward to the
	// next hole; otherwise insertAt grows the array.
	if (firstEmptyIndex < limit) {
	    count++;
	    nodes[firstEmptyIndex] = n;
	    n.setIndex(firstEmptyIndex);
	    findEmptyFrom(firstEmptyIndex);
	} else {
	    insertAt(n, firstEmptyIndex);
	}
    }

    public void insertAt(Node n, int index) {
	int newLimit;
	// The index > limit test comes first so nodes[index] is never read past the end of the array.
	if (index > limit || nodes[index] == null) {
	    count++;
	}
	if (index >= limit) {
	    // Increment the size of the arrays in chunks of 30.
	    newLimit = index + 30;
	    // Example: on the first insert at 0, limit is -1, so nothing is copied, the array gets 30
	    // slots and limit becomes 29. Growth also happens when index equals limit.
	    Node[] temp = new Node[newLimit];
	    System.arraycopy(nodes, 0, temp, 0, limit + 1);

	    // initialize remaining entries to empty
	    for (int i = limit + 1; i <= newLimit - 1; i++) {
		    temp[i] = null;
	    }
	    limit = index + 29;
	    nodes = temp;
	}
	nodes[index] = n;
	n.setIndex(index);
	// The scan only needs to move forward when the lowest hole was the slot just filled.
	if (index == firstEmptyIndex) {
	    findEmptyFrom(index);
	}
    }

    public int size() {
	return count;
    }

    public Node first() {
	for (int i = 0; i <= limit; i++) {
	    if (nodes[i] != null) {
		return nodes[i];
	    }
	}
	return null;
    }

    public int firstIndex() {
	for (int i = 0; i <= limit; i++) {
	    if (nodes[i] != null) {
		return i;
	    }
	}
	return -1;
    }

    public int getFirstEmptyIndex() {
	return firstEmptyIndex;
    }

    public int lastIndex() {
	int i;
	int index = 0;
	for (i = 0; i < limit; i++) {
	    if (nodes[i] != null) {
		index = i;
	    }
	}
	return index;
    }

    public Node next(Node n) {
	for (int i = n.getIndex() + 1; i <= limit; i++) {
	    if (nodes[i] != null) {
		return nodes[i];
	    }
	}
	return null;
    }

    public int nextIndex(int ii) {
	for (int i = ii + 1; i <= limit; i++) {
	    if (nodes[i] != null) {
		return i;
	    }
	}
	return -1;
    }

    public Node get(int i) {
	if (i > limit || i < 0) {
	    return null;
        }
	return nodes[i];
    }

    public void remove(Node n) {
	int index = n.getIndex();
	if (nodes[index] != null) {
	    count--;
	}
	// Lowering firstEmptyIndex makes the next add reuse the lowest freed slot.
	if (firstEmptyIndex > index) {
	    firstEmptyIndex = index;
	}
	nodes[index] = null;
    }

    public void removeAt(int index) {
	if (nodes[index] != null) {
	    count--;
	}
	if (index <= limit) {
	    if (firstEmptyIndex > index) {
		firstEmptyIndex = index;
	    }
	    nodes[index] = null;
	}
    }

    /**
     * Leaves firstEmptyIndex unchanged when no null slot is found up to limit.
     */
    private void findEmptyFrom(int start) {
	for (int i = start; i <= limit; i++) {
	    if (nodes[i] == null) {
		firstEmptyIndex = i;
		break;
	    }
	}
    }
}
