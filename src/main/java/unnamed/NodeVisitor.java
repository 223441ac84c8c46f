package unnamed;

/**
 * Given the row of a watch expression each time it is evaluated.
 */
@FunctionalInterface
public interface NodeVisitor {
    /**
     * Called again on every evaluation, not only the first.
     */
    void visit(DataNode node);
}
