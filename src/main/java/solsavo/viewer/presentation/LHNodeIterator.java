/*
 * Yields the nodes of a three-level structure, rows holding lists that hold nodes, in row, list
 * and position order. The constructor and next move three cursors through advance, which skips
 * empty rows and empty lists. hasNext counts a row as having entries once it holds at least one
 * list and otherwise scans later rows without moving the cursors. remove always throws
 * UnsupportedOperationException.
 */
package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.NoSuchElementException;

class LHNodeIterator
		implements Iterator<NodeData<SimpleLinkedHashView.LHNodeLoc>> {
	final SimpleLinkedHashView.LHStructData structData;
	private int outerIndex;
	private int middleIndex;
	private int innerIndex;

	LHNodeIterator(SimpleLinkedHashView.LHStructData structData) {
		this.structData = structData;
		// hasNext is checked first because the empty-row skip in advance stops only at a row that
		// holds lists and relies on such a row existing.
		if (LHNodeIterator.this.structData.rows.size() > 0
				&& (LHNodeIterator.this.structData.rows.get(0).size() == 0
				|| LHNodeIterator.this.structData.rows.get(0).get(0).size() == 0)
				&& hasNext()) {
			advance();
		}
	}

	public boolean hasNext() {
		if (LHNodeIterator.this.outerIndex >= LHNodeIterator.this.structData.rows.size()) {
			return false;
		} else if (LHNodeIterator.this.structData.rows.get(LHNodeIterator.this.outerIndex).size() > 0) {
			return true;
		} else {
			// Scans forward from the current row for one holding lists, leaving outerIndex
			// unchanged.
			int i = LHNodeIterator.this.outerIndex;
			while (i < LHNodeIterator.this.structData.rows.size()
					&& LHNodeIterator.this.structData.rows.get(i).size() == 0) {
				++i;
			}
			return i < LHNodeIterator.this.structData.rows.size();
		}
	}

	public NodeData<SimpleLinkedHashView.LHNodeLoc> next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		NodeData<SimpleLinkedHashView.LHNodeLoc> entry = LHNodeIterator.this.structData.rows.get(LHNodeIterator.this.outerIndex).get(LHNodeIterator.this.middleIndex).get(LHNodeIterator.this.innerIndex);
		advance();
		return entry;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	// Moves to the next node, skipping empty outer and middle lists.
	private void advance() {
		LHNodeIterator.this.innerIndex++;
		// An empty current row resets the lower cursors to zero and steps outerIndex to the next
		// row that holds lists.
		if (LHNodeIterator.this.structData.rows.get(LHNodeIterator.this.outerIndex).size() == 0) {
			LHNodeIterator.this.innerIndex = 0;
			LHNodeIterator.this.middleIndex = 0;
			while (LHNodeIterator.this.structData.rows.get(LHNodeIterator.this.outerIndex).size() == 0) {
				LHNodeIterator.this.outerIndex++;
			}
		}
		// Example: a row with lists of sizes [1, 0, 2], after its first node, moves to list 1,
		// finds it empty, then stops on list 2 at innerIndex 0.
		while (LHNodeIterator.this.outerIndex < LHNodeIterator.this.structData.rows.size()
				&& LHNodeIterator.this.innerIndex >= LHNodeIterator.this.structData.rows.get(LHNodeIterator.this.outerIndex).get(LHNodeIterator.this.middleIndex).size()) {
			LHNodeIterator.this.middleIndex++;
			LHNodeIterator.this.innerIndex = 0;
			// Running past a row's last list moves to the next row's first list; past the last row
			// the outer bound ends both loops, so hasNext turns false.
			while (LHNodeIterator.this.outerIndex < LHNodeIterator.this.structData.rows.size()
					&& LHNodeIterator.this.middleIndex >= LHNodeIterator.this.structData.rows.get(LHNodeIterator.this.outerIndex).size()) {
				LHNodeIterator.this.outerIndex++;
				LHNodeIterator.this.middleIndex = 0;
			}
		}
	}
}
