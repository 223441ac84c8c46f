package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SelectionSyncTree extends ToolTipTree {

    private Map<ThreadTreeNode, GenericTreeNode<ThreadTreeNode>> nodeMap = new HashMap<>();
    private SwingTreeNode<ThreadTreeNode> rootNode = new SwingTreeNode<>(null, null, true, true);
    private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    private DebuggerView source;
    private boolean updatingSelection;
    boolean rebuilding;

    private transient ChangeEventListener updateListener = update -> SwingUtilities.invokeLater(() -> handleUpdate(update));

    private static final String accessibleName = decode(121, toKeyChars(""));

    public SelectionSyncTree() {
        super(accessibleName);
        setModel(treeModel);
        setRowHeight(0);
        setScrollsOnExpand(false);
        setCellRenderer(new ThreadTreeCellRenderer());
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setRootVisible(false);
        setShowsRootHandles(true);
        addTreeSelectionListener(e -> fireSelection());
        addTreeWillExpandListener(new TreeExpansionGuard(this));
    }

    /**
     * Installs the update listener on the specified view object, or clears the tree when the view is null.
     *
     * @param source the object to install the update listener on, or null to empty the tree.
     */
    public void setSource(DebuggerView source) {
        this.source = source;
        if (source != null) {
            source.addFrameListener(updateListener);
        } else {
            // replace the current tree contents with empty ones
            rebuilding = true;
            nodeMap = new HashMap<>();
            TreeModelUpdater<ThreadTreeNode> updater = new TreeModelUpdater<>(treeModel, this, null, nodeMap);
            rootNode.applyUpdate(null, updater);
            rebuilding = false;
        }
    }

    private void handleUpdate(SearchSession update) {
        if (source == null) return;
        UpdateKind kind = update.getOptions();
        Collection<? extends Checkable> modified = update.getRules();
        if (kind == UpdateKind.STATE) {
            rootNode.forEachNode(treeNode -> {
                // refresh the nodes whose state changed
                if (treeNode.getUserObject() instanceof Checkable && modified.contains(treeNode.getUserObject()))
                    treeModel.nodeChanged((TreeNode) treeNode);
            });
            return;
        }
        // keep selection changes made here from being reported back to the source
        updatingSelection = true;
        if (kind == UpdateKind.SELECTION) {
            ThreadTreeNode newSelection = update.getCurrent();
            Object oldSelection = null;
            TreePath oldSelectionPath = getSelectionPath();
            if (oldSelectionPath != null)
                oldSelection = ((GenericTreeNode<?>) oldSelectionPath.getLastPathComponent()).getUserObject();
            if (oldSelection == newSelection) {
                // already in sync
            } else if (newSelection == null) {
                clearSelection();
            } else {
                GenericTreeNode<ThreadTreeNode> treeNode = nodeMap.get(newSelection); // null if not in the current tree
                if (treeNode != null) {
                    TreePath requestedSelectionPath = new TreePath(treeModel.getPathToRoot((TreeNode) treeNode));
                    expandPath(requestedSelectionPath.getParentPath());
                    setSelectionPath(requestedSelectionPath);
                    scrollPathToVisible(requestedSelectionPath);
                }
            }
        } else if (kind == UpdateKind.THREADS) {
            rebuilding = true;
            nodeMap = new HashMap<>();
            TreeModelUpdater<ThreadTreeNode> updater = new TreeModelUpdater<>(treeModel, this, update.getRules(), nodeMap);
            rootNode.applyUpdate(update.getMatches(), updater);
            rebuilding = false;
        }
        updatingSelection = false;
    }

    /**
     * Passes the selection to the source when the user changes the selection in the tree.
     */
    private void fireSelection() {
        if (updatingSelection) return;
        if (source == null) return;
        ThreadTreeNode newSelection = null;
        TreePath selectedPath = getSelectionPath();
        if (selectedPath != null)
            newSelection = ((GenericTreeNode<ThreadTreeNode>) selectedPath.getLastPathComponent()).getUserObject();
        source.selectItem(newSelection);
    }

    /**
     * Prepares the scrambled characters of a string constant for {@link #decode(int, char[])}.
     *
     * @param s the scrambled string constant.
     * @return the characters of the string.
     */
    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length == 1) keyChars[0] ^= 40;
        return keyChars;
    }

    /**
     * Descrambles a string constant by XOR-ing each character with the seed and a key that depends on
     * the character's position.
     *
     * @param value     a value returned from calling {@link #toKeyChars(String)}
     * @param keyFactor the seed value
     */
    @SuppressWarnings("all")
    private static String decode(int keyFactor, char[] value) {
        int key = keyFactor;
        for (int i = 0, len = value.length; i < len; i++) {
            int keyChar;
            switch (i % 7) {
                case 0:
                    keyChar = 20;
                    break;
                case 1:
                    keyChar = 66;
                    break;
                case 2:
                    keyChar = 75;
                    break;
                case 3:
                    keyChar = 11;
                    break;
                case 4:
                    keyChar = 59;
                    break;
                case 5:
                    keyChar = 3;
                    break;
                default:
                    keyChar = 40;
                    break;
            }
            char vc = value[i];
            vc ^= (key ^ keyChar);
            value[i] = vc;
        }
        return new String(value).intern();
    }

}
