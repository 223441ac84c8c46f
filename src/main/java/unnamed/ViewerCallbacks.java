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
}
