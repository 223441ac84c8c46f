/*
 * Pairs a binary-tree NodeData with a mutable visibility flag.
 */
package solsavo.viewer.presentation;

class NodeEntry {
	public NodeData<SimpleBinaryTreeView.BTNodeLoc> node;
	public boolean visible;

	NodeEntry(NodeData<SimpleBinaryTreeView.BTNodeLoc> node, boolean visible) {
		this.node = node;
		this.visible = visible;
	}
}
