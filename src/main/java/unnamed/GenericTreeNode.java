package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree of user objects that can be copied off the event thread, filled there, and
 * then brought back into the displayed tree with a TreeSyncListener reporting each change.
 * Selectable means the node is expanded, so its children are loaded.
 */
public abstract class GenericTreeNode<T> {

    private T userObject;
    private GenericTreeNode<T> parent;
    private final List<GenericTreeNode<T>> children = new ArrayList<GenericTreeNode<T>>();
    private boolean allowsChildren;
    private boolean selectable;

    protected GenericTreeNode(T userObject, GenericTreeNode<T> parent, boolean allowsChildren, boolean selectable) {
        this.userObject = userObject;
        this.parent = parent;
        this.allowsChildren = allowsChildren;
        this.selectable = selectable;
    }

    /**
     * A new detached node of the same kind as this one.
     */
    protected abstract GenericTreeNode<T> newNode(T userObject, boolean allowsChildren, boolean selectable);

    public T getUserObject() {
        return userObject;
    }

    public void setUserObject(T userObject) {
        this.userObject = userObject;
    }

    public GenericTreeNode<T> getParentNode() {
        return parent;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean allowsChildren() {
        return allowsChildren;
    }

    /**
     * The child is made but not attached; addChild does that.
     */
    public GenericTreeNode<T> createChild(T userObject, boolean allowsChildren, boolean selectable) {
        return newNode(userObject, allowsChildren, selectable);
    }

    /**
     * Only the parent link moves: a child still listed under another node stays in that node's
     * list.
     */
    public void addChild(GenericTreeNode<T> child) {
        child.parent = this;
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public GenericTreeNode<T> getChildAt2(int index) {
        return children.get(index);
    }

    public int indexOf(GenericTreeNode<T> child) {
        return children.indexOf(child);
    }

    public void removeAllChildren() {
        for (GenericTreeNode<T> child : children) {
            child.parent = null;
        }
        children.clear();
    }

    /**
     * A deep copy, sharing the user objects.
     */
    public GenericTreeNode<T> copy() {
        // The copy's children are new nodes, but the user objects are the same instances.
        GenericTreeNode<T> copy = newNode(userObject, allowsChildren, selectable);
        for (GenericTreeNode<T> child : children) {
            copy.addChild(child.copy());
        }
        return copy;
    }

    /**
     * Makes this node and its subtree like fresh, reporting each change.
     */
    public void reloadFrom(GenericTreeNode<T> fresh, TreeSyncListener<? super T> listener) {
        userObject = fresh.userObject;
        allowsChildren = fresh.allowsChildren;
        selectable = fresh.selectable;
        syncChildren(fresh, listener);
    }

    /**
     * Takes the children loaded into fresh (a copy of this node) while keeping this node's own
     * user object.
     */
    public void applyUpdate(GenericTreeNode<T> fresh, TreeSyncListener<? super T> listener) {
        // A null fresh stands for this node with no children, so every child is removed.
        if (fresh == null) {
            fresh = newNode(userObject, allowsChildren, selectable);
        }
        selectable = fresh.selectable;
        syncChildren(fresh, listener);
    }

    @SuppressWarnings("unchecked")
    private void syncChildren(GenericTreeNode<T> fresh, TreeSyncListener<? super T> listener) {
        TreeSyncListener<T> sync = (TreeSyncListener<T>)listener;
        if (sync != null) {
            sync.onSyncBegin(this);
        }
        // Children are matched by position, not by user object. Example: 5 children against 3
        // fresh ones reloads 0 to 2 in place and removes 4, then 3. 2 children against 4 fresh
        // ones reloads 0 and 1 and inserts 2 and 3.
        int common = Math.min(children.size(), fresh.children.size());
        for (int i = 0; i < common; i++) {
            GenericTreeNode<T> child = children.get(i);
            child.reloadFrom(fresh.children.get(i), listener);
            if (sync != null) {
                sync.onChildUpdated(this, i, child);
            }
        }
        // Removing from the end makes each reported index the child's position at the moment it
        // goes.
        for (int i = children.size() - 1; i >= common; i--) {
            GenericTreeNode<T> child = children.remove(i);
            child.parent = null;
            if (sync != null) {
                sync.onChildRemoved(this, i, child);
            }
        }
        for (int i = common; i < fresh.children.size(); i++) {
            GenericTreeNode<T> source = fresh.children.get(i);
            GenericTreeNode<T> child = newNode(source.userObject, source.allowsChildren, source.selectable);
            addChild(child);
            if (sync != null) {
                sync.onChildInserted(this, i, child);
            }
            // The new child is reported before its subtree is filled, so the listener sees parents
            // before their children.
            child.syncChildren(source, listener);
        }
    }

    /**
     * Gives this node and each node below it, parents before children.
     */
    public void forEachNode(java.util.function.Consumer<GenericTreeNode<T>> action) {
        action.accept(this);
        // Iterating over a copy lets the action add or remove children of the node it is given.
        for (GenericTreeNode<T> child : new ArrayList<GenericTreeNode<T>>(children)) {
            child.forEachNode(action);
        }
    }

    @Override
    public String toString() {
        return userObject == null ? "" : userObject.toString();
    }
}
