/*
 * Shows a debugger's data nodes as a Swing tree whose children are fetched lazily from a
 * ViewerCallbacks source. Expanding, activating or reloading a node hands the source the node and
 * a copy of it, along with one of three listeners; the listener later applies the loaded children
 * on the event thread and refreshes currentNode, a copy of the root. The updating flag stays set
 * while the tree is changed in code, so the expansion hooks ignore the changes the tree makes to
 * itself. The source must be set before nodes load, edit or offer drag values, and
 * updateForContext pushes the current copy back to the source when the debug context changes.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;

@SuppressWarnings("serial")
public class DebugTree extends ToolTipTree {

    private static PopupFactory popupFactory;
    private static VariableCellRenderer renderer = new VariableCellRenderer();
    private SwingTreeNode<DataNode> rootHolder;
    /**
     * A copy of the root taken after each change to the tree; updateForContext hands a further
     * copy of it to the source, and it stays null until setRoot runs.
     */
    private GenericTreeNode<DataNode> currentNode;
    private DefaultTreeModel treeModel;
    private ViewerCallbacks source;
    private boolean useContextScope;
    private Scope scope;
    private boolean ownsSource;
    /**
     * Set while listeners or updateForContext change the model, so onTreeWillExpand and
     * onTreeCollapsed return early; otherwise the expandPath call in expandAction would be vetoed
     * and would start another load.
     */
    private boolean updating;

    /**
     * Applies the loaded children to target and then expands it, so a vetoed user expansion
     * completes only once its data has arrived.
     */
    private transient NodeListListener expandAction = (target, fresh) -> SwingUtilities.invokeLater(() -> {
        updating = true;
        target.applyUpdate(fresh, new TreeModelUpdater<>(treeModel, this, null, null));
        expandPath(new TreePath(treeModel.getPathToRoot((TreeNode) target)));
        currentNode = rootHolder.copy();
        updating = false;
    });

    private transient NodeListListener expandAndEditAction = (target, fresh) -> SwingUtilities.invokeLater(() -> {
        updating = true;
        target.applyUpdate(fresh, new TreeModelUpdater<>(treeModel, this, null, null));
        TreePath treePath = new TreePath(treeModel.getPathToRoot((TreeNode) target));
        expandPath(treePath);
        currentNode = rootHolder.copy();
        updating = false;
        // Editing starts after updating is cleared and only after the node has been expanded with
        // its new children.
        startEditingAtPath(treePath);
    });

    /**
     * Replaces the target's contents without expanding it; the cell editor and both reload methods
     * use it.
     */
    private transient NodeListListener collapseAction = (target, fresh) -> SwingUtilities.invokeLater(() -> {
        updating = true;
        target.reloadFrom(fresh, new TreeModelUpdater<>(treeModel, this, null, null));
        currentNode = rootHolder.copy();
        updating = false;
    });

    private StateListener4 helper;

    public DebugTree(boolean rootVisible, boolean useContextScope, boolean ownsSource, String name) {
        super(name);
        this.useContextScope = useContextScope;
        this.ownsSource = ownsSource;
        // A row height of zero lets the renderer decide each row's height.
        setRowHeight(0);
        setEditable(false);
        setCellRenderer(renderer);
        setScrollsOnExpand(false);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setRootVisible(rootVisible);
        setShowsRootHandles(true);
        setModel(new DefaultTreeModel(null));
        addTreeWillExpandListener(new ExpandListener(this));
        addMouseListener(new ComponentForwarder(this));
        // Builds the drag payload for the node under a point, or null when there is no source, no
        // node, no data, or the data lacks VALUE_VIEW.
        DragItemLocator locator = pointSpaceInDebugTree -> {
            if (source == null) return null;  // if no UI to send the value info to
            TreePath nodePath = getPathForLocation(pointSpaceInDebugTree.x, pointSpaceInDebugTree.y);
            if (nodePath == null) return null;
            DataNode data = (DataNode) ((SwingTreeNode<?>) nodePath.getLastPathComponent()).getUserObject();
            if (data == null) return null;
            // only viewable values are offered; named ones also get an in-context label
            if (!data.getCapabilities().contains(ValueCapability.VALUE_VIEW)) return null;
            boolean inContext = data.getCapabilities().contains(ValueCapability.NAMED);
            String fullName = pathLabel(nodePath);
            String labelName = inContext ? fullName : null;
            return new DebugValueInfo(source, data, labelName, fullName, scope);
        };
        new DragSupport(this, locator);
    }

    /**
     * Shows the popup menu for the selected node of the tree, if the source is a debugger view.
     */
    public static void showPopup(DebugTree tree, ViewerCallbacks source, Component component, int x, int y) {
        // Unlike showContextMenu, this passes true with no scope and works without a tree, in
        // which case the path and variable stay null.
        if (!(source instanceof DebuggerView)) return;
        TreePath nodePath = null;
        DataNode variable = null;
        if (tree != null) {
            nodePath = tree.getSelectionPath();
            if (nodePath != null)
                variable = asNode((GenericTreeNode<DataNode>) nodePath.getLastPathComponent()).getUserObject();
        }
        if (popupFactory != null) {
            JPopupMenu popupMenu = popupFactory.createPopupMenu(source, tree, nodePath, variable, true, null,
                    component);
            if (popupMenu != null) popupMenu.show(component, x, y);
        }
    }

    /**
     * Casts a raw tree node to a node holding debug data.
     */
    public static GenericTreeNode<DataNode> asNode(GenericTreeNode gtn) {
        // An unchecked cast of the raw type; it does no conversion or check.
        return gtn;
    }

    /**
     * Builds a label by passing each node on the path, root first, the name built so far and its
     * next node, with null as the next node for the last one.
     */
    public static String pathLabel(TreePath tp) {
        Object[] path = tp.getPath();
        String fullname = null;
        for (int i = 0; i < path.length; i++) {
            DataNode parent = asNode((GenericTreeNode<?>) path[i]).getUserObject();
            DataNode child = null;
            if (i < path.length - 1) child = asNode((GenericTreeNode<?>) path[i + 1]).getUserObject();
            // For a path root, a, b this gives root.formatName(null, a), then a.formatName of that
            // result and b, then b.formatName of that result and null.
            fullname = parent.formatName(fullname, child);
        }
        return fullname;
    }

    public static void setPopupFactory(PopupFactory newPopupFactory) {
        popupFactory = newPopupFactory;
    }

    /**
     * Starts editing the node at the path if it is selectable, otherwise has the source load the node
     * and starts editing once it is expanded.
     */
    public void activatePath(TreePath tp) {
        GenericTreeNode<DataNode> selectedChild = (GenericTreeNode<DataNode>) tp.getLastPathComponent();
        if (selectedChild.isSelectable()) startEditingAtPath(tp);
        else if (!updating && source != null) {
            selectedChild.setSelectable(true);
            // An unselectable node has not been loaded since it was last collapsed, so it is
            // marked and reloaded, and expandAndEditAction starts editing once the children
            // arrive; a request made while updating is dropped.
            source.mergeNodes(asNode(selectedChild), asNode(selectedChild).copy(), expandAndEditAction, true, false);
        }
    }

    public void setSource(ViewerCallbacks source) {
        // The helper is registered only when this tree owns its source, so it is removed only in
        // that case.
        if (this.source != null && ownsSource) this.source.removeFilter(helper);
        this.source = source;
        if (this.source != null) {
            setEditable(true);
            if (ownsSource) {
                if (helper == null) createHelper();
                this.source.addFilter(helper);
            }
            // Edits go through the new source and reload the node with collapseAction.
            setCellEditor(new RefreshingTreeCellEditor(this, this.source, collapseAction));
        } else {
            // disable editing when there is no data source
            setEditable(false);
            setCellEditor(null);
        }
    }

    /**
     * Sets the root node of the tree.
     */
    public void setRoot(SwingTreeNode<DataNode> rootNode) {
        this.rootHolder = rootNode;
        // The copy must exist before updateForContext can run, since that method does nothing
        // while currentNode is null.
        currentNode = this.rootHolder.copy();
        if (treeModel == null) {
            treeModel = new DefaultTreeModel(this.rootHolder);
            setModel(treeModel);
        } else {
            treeModel.setRoot(this.rootHolder);
        }
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public Scope getScope() {
        return scope;
    }

    public void reloadPath(TreePath tp) {
        if (source == null) return;
        GenericTreeNode node = asNode((GenericTreeNode<?>) tp.getLastPathComponent());
        // Passes true, false to mergeNodes, while reloadRoot passes false, true.
        source.mergeNodes(node, node.copy(), collapseAction, true, false);
    }

    public void reloadRoot() {
        if (source == null) return;
        GenericTreeNode node = asNode((GenericTreeNode<?>) treeModel.getRoot());
        source.mergeNodes(node, node.copy(), collapseAction, false, true);
    }

    private void createHelper() {
        helper = new DefaultHelper(this);
    }

    final void showContextMenu(int x, int y) {
        TreePath nodePath = getPathForLocation(x, y);
        if (nodePath == null) return;
        if (source == null) return;
        if (!isPathSelected(nodePath)) {
            // ensure that the clicked cell will be selected
            final TreePath fnodePath = nodePath;
            // The selection changes later on the event thread, but the popup below is built right
            // away from the clicked path.
            SwingUtilities.invokeLater(() -> setSelectionPath(fnodePath));
        }
        DataNode variable = asNode((GenericTreeNode<?>) nodePath.getLastPathComponent()).getUserObject();
        if (popupFactory != null) {
            JPopupMenu popupMenu = popupFactory.createPopupMenu(source, this, nodePath, variable, false, scope, this);
            if (popupMenu != null) popupMenu.show(this, x, y);
        }
    }

    void onTreeCollapsed(TreeExpansionEvent e) {
        if (updating) return;
        ((GenericTreeNode<?>) e.getPath().getLastPathComponent()).setSelectable(false);
        currentNode = rootHolder.copy();
    }

    void onTreeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
        if (updating) return;
        if (source == null) return;
        GenericTreeNode<DataNode> ui = asNode((GenericTreeNode<?>) e.getPath().getLastPathComponent());
        ui.setSelectable(true);
        // The node is marked selectable before loading, so activatePath can start editing it at
        // once after expandAction has run.
        source.mergeNodes(ui, ui.copy(), expandAction, true, false);
        // the node is expanded by expandAction once its children have been loaded
        throw new ExpandVetoException(e);
    }

    /**
     * Refreshes the tree for a new debug context.
     */
    public void updateForContext(DebugContext nextFrame) {
        ViewerCallbacks localSource = source;  // capture the backing source since it can change while this runnable is waiting
        // Without a root copy there is nothing to send, and without a source there is nowhere to
        // send it.
        if (localSource == null || currentNode == null) return;
        Scope newScope;
        if (useContextScope) newScope = nextFrame.getContextScope();
        else newScope = null;
        // The selection is cleared when the scope changes: A to A keeps it, A to null or A to B
        // clears it, and null to null keeps it.
        boolean reselect = (newScope == null && scope != null) || (newScope != null && !newScope.equals(scope));
        GenericTreeNode<DataNode> snapshot = currentNode.copy();
        // The source receives the same copy that is later loaded into the tree, so both stay in
        // step.
        localSource.setNodes(snapshot, false);
        SwingUtilities.invokeLater(() -> {
            // ignore inflight updates once source changes
            if (localSource != source) return;
            if (reselect) clearSelection();
            updating = true;
            TreeModelUpdater<? super DataNode> refresher = new TreeModelUpdater<>(treeModel, this, null, null);
            // The root's contents are replaced with the copy while updating is set, so the
            // collapse and expand hooks ignore the changes.
            rootHolder.reloadFrom(snapshot, refresher);
            currentNode = snapshot;
            updating = false;
            // The scope is stored only once the update is applied, so a run dropped after a source
            // change leaves the old scope in place.
            scope = newScope;
        });
    }

}
