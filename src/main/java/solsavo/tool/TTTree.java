/*
 * Tree that only forwards its constructors, each with the col string and optionally a model or
 * root node, to ToolTipTree.
 */
package solsavo.tool;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import unnamed.ToolTipTree;

public class TTTree extends ToolTipTree {

	public TTTree(String col) {
		super(col);
	}

	public TTTree(TreeModel dm, String col) {
		super(dm, col);
	}

	public TTTree(TreeNode root, String col) {
		super(root, col);
	}

}
