/*
 * Marks one kind of LayoutNode; it adds no members, so emit and accept keep their defaults.
 */
package unnamed;

public interface ImageSegment extends LayoutNode
{
}
