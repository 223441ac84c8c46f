/*
 * Maps a name to an int identifier chosen by the implementation.
 */
package unnamed;

public interface IdResolver {
	int resolve(String name);
}
