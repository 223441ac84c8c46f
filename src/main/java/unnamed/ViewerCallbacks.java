/*
 * Lists what a viewer asks of its debug session. This covers merging or replacing trees of data
 * nodes, adding and removing filter listeners, and queries on the session's loading, suspended and
 * showing state. It also covers setting node flags, finding subtypes, creating nodes and setting
 * their values, and reading a node's value. The last group serves the variables tree's context
 * menu: selecting a node, opening a tree path, and showing tooltips, edit and other dialogs,
 * messages and popups. ViewerDataImpl keeps one of these and returns it from getCallbacks.
 */
package unnamed;

import java.awt.Point;
import java.util.List;

import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

public interface ViewerCallbacks {
    void mergeNodes(GenericTreeNode<DataNode> target, GenericTreeNode<DataNode> copy, NodeListListener listener, boolean reload, boolean root);

    void setNodes(GenericTreeNode<DataNode> root, boolean reload);

    void addFilter(StateListener4 filter);

    void removeFilter(StateListener4 filter);

    boolean isLoading();

    boolean isSuspended();

    boolean isShowing();

    void refresh();

    void applyFlags(DataNode node, boolean set, boolean all, boolean second);

    void showAt(DebugValueInfo info, Point location);

    List<? extends Selectable> findSubtypes(Type declaredType, Type contextClass);

    DataNode createNode(Value value, Type type, Selectable choice, String expression, boolean needParen);

    void setValue(DataNode node, Value value, Type type, Selectable choice);

    void setModel(DebugContextHandler handler);

    Value getNodeValue(DataNode node);

    // What the variables tree's context menu (PopupMenuBuilder) asks of the session.

    void select(DataNode node);

    void openPath(javax.swing.tree.TreePath path, DataNode node, DebugTree tree);

    void showTooltip(DebugTree tree, DataNode node, String expression);

    void showEditDialog(DebugTree tree, DataNode node, String expression);

    void showDialog(DebugTree tree, DataNode node, String expression);

    void showMessage(String title, String text, java.awt.Component parent);

    void showPopup(DebugTree tree, DataNode node);
}
