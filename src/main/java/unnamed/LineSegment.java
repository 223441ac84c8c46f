/*
 * Marks another kind of LayoutNode; it declares nothing beyond the inherited defaults.
 */
package unnamed;

public interface LineSegment extends LayoutNode
{
}
