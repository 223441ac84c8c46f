/*
 * A marker interface that adds no members to LayoutNode.
 */
package unnamed;

public interface RefNode extends LayoutNode {
}
