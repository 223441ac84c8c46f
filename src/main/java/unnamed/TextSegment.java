/*
 * Marks a third kind of LayoutNode, adding no members to it.
 */
package unnamed;

public interface TextSegment extends LayoutNode
{
}
