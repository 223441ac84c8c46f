package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class NodeLabelTree extends ToolTipTree {

    final ActionRouter router;

    private static final String separator = decode(124, toKeyChars(""));

    NodeLabelTree(ActionRouter router, TreeNode rootNode, String accessibleName) {
        super(rootNode, accessibleName);
        this.router = router;
    }

    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                     boolean hasFocus) {
        if (value instanceof DefaultMutableTreeNode) {
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof LabelledItem) {
                LabelledItem li = (LabelledItem) userObject;
                String suffix = li.getSuffix();
                if (suffix.length() == 0) return li.getLabel();
                else return li.getLabel() + separator + li.getSuffix();
            }
        }
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }

    /**
     * Prepares the scrambled characters of a string constant for {@link #decode(int, char[])}.
     *
     * @param s the scrambled string constant.
     * @return the characters of the string.
     */
    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length == 1) keyChars[0] ^= 108;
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
                    keyChar = 44;
                    break;
                case 1:
                    keyChar = 121;
                    break;
                case 2:
                    keyChar = 10;
                    break;
                case 3:
                    keyChar = 66;
                    break;
                case 4:
                    keyChar = 68;
                    break;
                case 5:
                    keyChar = 101;
                    break;
                default:
                    keyChar = 108;
                    break;
            }
            char vc = value[i];
            vc ^= (key ^ keyChar);
            value[i] = vc;
        }
        return new String(value).intern();
    }


    /** A file appeared in the folder parent: the projects that list it show it again. */
    void addFile(File parent, File file) {
        if (nodesOf(file).isEmpty()) {
            for (ExecutionContext project : ExecutionContext.getProjects(file)) {
                project.refresh();
            }
        }
    }

    /** A file of the folder parent was renamed or changed: its nodes are drawn again. */
    void updateFile(File parent, File file) {
        for (DefaultMutableTreeNode node : nodesOf(file)) {
            ((DefaultTreeModel) getModel()).nodeChanged(node);
        }
    }

    void refreshFile(File parent, File file) {
        updateFile(parent, file);
    }

    /** A file was deleted: its nodes leave the tree (the projects still list it). */
    void removeFile(File file) {
        for (DefaultMutableTreeNode node : nodesOf(file)) {
            ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
        }
    }

    private List<DefaultMutableTreeNode> nodesOf(File file) {
        List<DefaultMutableTreeNode> nodes = new ArrayList<>();
        File key = FileUtils.canonical(file);
        Enumeration<TreeNode> all = ((DefaultMutableTreeNode) getModel().getRoot()).depthFirstEnumeration();
        while (all.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
            if (node.isLeaf() && key.equals(node.getUserObject())) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /** The folder of the selected node: a folder's, a file's own folder, a project's folder; null if none. */
    File getSelectionTarget() {
        if (getSelectionPath() == null) {
            return null;
        }
        Object user = ((DefaultMutableTreeNode) getSelectionPath().getLastPathComponent()).getUserObject();
        if (user instanceof TreeFolder) {
            return ((TreeFolder) user).getDirectory();
        } else if (user instanceof File) {
            return ((File) user).getParentFile();
        } else if (user instanceof ExecutionContext) {
            return ((ExecutionContext) user).getDirectory();
        }
        return null;
    }
}
