/*
 * Declares one method returning a name string for a given index.
 */
package unnamed;

public interface Openable2
{
	String getNameAt(int aIndex);
}
