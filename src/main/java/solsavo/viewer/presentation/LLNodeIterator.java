/*
 * Yields the NodeData entries of a list of rows in order, row by row and then by position,
 * skipping empty rows. advance keeps the two cursors on an existing entry or moves outerIndex past
 * the last row, so hasNext only compares outerIndex with the row count. remove always throws
 * UnsupportedOperationException.
 */
package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.NoSuchElementException;

class LLNodeIterator
		implements Iterator<NodeData<SimpleLinkedListView.LLNodeLoc>> {
	final SimpleLinkedListView.LLStructData structData;
	private int outerIndex;
	private int innerIndex;

	LLNodeIterator(SimpleLinkedListView.LLStructData structData) {
		this.structData = structData;
		// With an empty first row, advance sets innerIndex to 1, past that row, and its loop moves
		// on to the first row that has nodes.
		if (LLNodeIterator.this.structData.nodeRows.size() > 0) {
			if (LLNodeIterator.this.structData.nodeRows.get(0).size() == 0) {
				advance();
			}
		}
	}

	public boolean hasNext() {
		return LLNodeIterator.this.outerIndex < LLNodeIterator.this.structData.nodeRows.size();
	}

	public NodeData<SimpleLinkedListView.LLNodeLoc> next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		NodeData<SimpleLinkedListView.LLNodeLoc> entry = LLNodeIterator.this.structData.nodeRows.get(LLNodeIterator.this.outerIndex).get(LLNodeIterator.this.innerIndex);
		advance();
		return entry;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	// Moves to the next node, skipping rows that have no nodes left.
	private void advance() {
		LLNodeIterator.this.innerIndex++;
		// Example: rows of sizes [2, 0, 1]: after (0,1) innerIndex 2 ends row 0, row 1 is skipped
		// as empty, and the cursors land on (2,0).
		while (LLNodeIterator.this.outerIndex < LLNodeIterator.this.structData.nodeRows.size() && LLNodeIterator.this.innerIndex >= LLNodeIterator.this.structData.nodeRows.get(LLNodeIterator.this.outerIndex).size()) {
			LLNodeIterator.this.outerIndex++;
			LLNodeIterator.this.innerIndex = 0;
		}
	}
}
