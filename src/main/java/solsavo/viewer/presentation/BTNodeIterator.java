/*
 * Yields the NodeData entries of a list of per-level lists in order, level by level and then by
 * position, skipping empty levels. The constructor and next both call advance, which leaves the
 * two cursors on an existing entry or pushes outerIndex past the last level, so hasNext only
 * compares outerIndex with the level count. remove always throws UnsupportedOperationException.
 */
package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.NoSuchElementException;

class BTNodeIterator
		implements Iterator<NodeData<SimpleBinaryTreeView.BTNodeLoc>> {
	final SimpleBinaryTreeView.BTStructData structData;
	private int outerIndex;
	private int innerIndex;

	BTNodeIterator(SimpleBinaryTreeView.BTStructData structData) {
		this.structData = structData;
		// An empty first level would leave the cursors on a missing entry, so advance runs once:
		// innerIndex becomes 1, past the empty list, and its loop settles on the first non-empty
		// level.
		if (BTNodeIterator.this.structData.nodeLists.size() > 0) {
			if (BTNodeIterator.this.structData.nodeLists.get(0).size() == 0) {
				advance();
			}
		}
	}

	public boolean hasNext() {
		return BTNodeIterator.this.outerIndex < BTNodeIterator.this.structData.nodeLists.size();
	}

	public NodeData<SimpleBinaryTreeView.BTNodeLoc> next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		NodeData<SimpleBinaryTreeView.BTNodeLoc> entry = BTNodeIterator.this.structData.nodeLists.get(BTNodeIterator.this.outerIndex).get(BTNodeIterator.this.innerIndex);
		advance();
		return entry;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	// Moves to the next node, skipping levels that have no nodes left.
	private void advance() {
		BTNodeIterator.this.innerIndex++;
		// Example: levels of sizes [1, 2]: after (0,0) innerIndex 1 reaches size 1, so the cursors
		// move to (1,0); after (1,1) innerIndex 2 reaches size 2, outerIndex becomes 2 and hasNext
		// turns false.
		while (BTNodeIterator.this.outerIndex < BTNodeIterator.this.structData.nodeLists.size() && BTNodeIterator.this.innerIndex >= BTNodeIterator.this.structData.nodeLists.get(BTNodeIterator.this.outerIndex).size()) {
			BTNodeIterator.this.outerIndex++;
			BTNodeIterator.this.innerIndex = 0;
		}
	}
}
