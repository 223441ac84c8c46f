/*
 * Supplies a Node to whatever asks for one.
 */
package unnamed;

public interface NodeProvider
{
	public Node getNode();
}
