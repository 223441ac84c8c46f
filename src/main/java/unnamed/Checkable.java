/*
 * Marks a thread tree node that can also report whether it is ready.
 */
package unnamed;

public interface Checkable extends ThreadTreeNode
{
	public boolean isReady();
}
