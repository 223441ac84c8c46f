package unnamed;

/**
 * A row of the threads tree: a thread group or a thread, under its group.
 */
public interface ThreadTreeNode {
    /**
     * The row this one sits under in the threads tree.
     */
    ThreadTreeNode getParent();
}
