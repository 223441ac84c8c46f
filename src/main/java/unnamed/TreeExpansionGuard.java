/*
 * Marks a tree node selectable when it is about to expand and unselectable when it is about to
 * collapse. It skips this while the owning tree's rebuilding flag is set. It never throws
 * ExpandVetoException, so it never blocks the change.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class TreeExpansionGuard implements TreeWillExpandListener {
  final SelectionSyncTree tree;

  TreeExpansionGuard(SelectionSyncTree tree) {
    this.tree = tree;
  }

  @Override
  public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
    if (tree.rebuilding) {
      return;
    }
    // Every node on this tree must be a GenericTreeNode, or this cast throws.
    GenericTreeNode node = (GenericTreeNode) event.getPath().getLastPathComponent();
    node.setSelectable(false);
  }

  @Override
  public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
    if (tree.rebuilding) {
      return;
    }
    GenericTreeNode node = (GenericTreeNode) event.getPath().getLastPathComponent();
    node.setSelectable(true);
  }
}
