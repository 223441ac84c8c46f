/*
 * Adapts GenericTreeNode to Swing's TreeNode interface, answering each TreeNode query with the
 * generic node's own methods and casting the results.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * A GenericTreeNode that a Swing tree model can show.
 */
public class SwingTreeNode<T> extends GenericTreeNode<T> implements TreeNode {

    public SwingTreeNode(T userObject, SwingTreeNode<T> parent, boolean allowsChildren, boolean selectable) {
        super(userObject, parent, allowsChildren, selectable);
    }

    @Override
    protected GenericTreeNode<T> newNode(T userObject, boolean allowsChildren, boolean selectable) {
        // New nodes are SwingTreeNodes too, so they can be used as TreeNode; each starts with no
        // parent.
        return new SwingTreeNode<T>(userObject, null, allowsChildren, selectable);
    }

    @Override
    public SwingTreeNode<T> copy() {
        return (SwingTreeNode<T>)super.copy();
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        // The cast succeeds only while every child is itself a TreeNode.
        return (TreeNode)getChildAt2(childIndex);
    }

    @Override
    public TreeNode getParent() {
        return (TreeNode)getParentNode();
    }

    @Override
    public int getIndex(TreeNode node) {
        // Any argument that is not a GenericTreeNode, null included, gives -1.
        return node instanceof GenericTreeNode ? indexOf((GenericTreeNode<T>)node) : -1;
    }

    @Override
    public boolean getAllowsChildren() {
        return allowsChildren();
    }

    @Override
    public boolean isLeaf() {
        // A node that allows children counts as a branch even while it is empty.
        return getChildCount() == 0 && !allowsChildren();
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        // A snapshot, so the Enumeration does not see children added after this call.
        Vector<TreeNode> list = new Vector<TreeNode>();
        for (int i = 0; i < getChildCount(); i++) {
            list.add(getChildAt(i));
        }
        return list.elements();
    }
}
