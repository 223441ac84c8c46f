/*
 * Passes a JTree's will-collapse and will-expand notices straight to the DebugTree given at
 * construction; both fire before the change happens, and an ExpandVetoException thrown by the
 * DebugTree handler propagates, which Swing treats as cancelling that collapse or expansion.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * TreeWillExpandListener that forwards expansion and collapse requests to
 * DebugTree.
 */

class ExpandListener implements TreeWillExpandListener {
    final DebugTree tree;

    ExpandListener(DebugTree tree) {
        this.tree = tree;
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        tree.onTreeCollapsed(event);
    }

    @Override
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        tree.onTreeWillExpand(event);
    }
}
