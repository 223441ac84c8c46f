package solsavo.tool;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import unnamed.TooltipTree;

public class TTTree extends TooltipTree {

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
