/*
 * Anything that can report a name.
 */
package unnamed;

public interface NamedItem
{
	String getName();
}
