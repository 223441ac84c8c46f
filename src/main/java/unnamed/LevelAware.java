/*
 * Declares one method returning an int count from implementers.
 */
package unnamed;

public interface LevelAware
{
	int getCount();
}
