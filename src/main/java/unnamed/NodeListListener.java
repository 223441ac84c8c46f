package unnamed;

/**
 * Called with a tree node and the newly loaded copy of it once its children have been loaded.
 */
@FunctionalInterface
public interface NodeListListener {
    /**
     * One method, so a lambda can take the loaded nodes.
     */
    void nodesLoaded(GenericTreeNode<DataNode> target, GenericTreeNode<DataNode> fresh);
}
