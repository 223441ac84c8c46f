package unnamed;

/**
 * Told about each change while a tree of GenericTreeNodes is brought in line with a newer copy.
 */
public interface TreeSyncListener<T> {

    void onSyncBegin(GenericTreeNode<T> node);

    /**
     * childIndex is the child's position within parent.
     */
    void onChildInserted(GenericTreeNode<T> parent, int childIndex, GenericTreeNode<T> child);

    void onChildRemoved(GenericTreeNode<T> parent, int childIndex, GenericTreeNode<T> child);

    void onChildUpdated(GenericTreeNode<T> parent, int childIndex, GenericTreeNode<T> child);
}
