/*
 * Finds a list of names for a given text.
 */
package unnamed;

import java.util.List;

public interface NameResolver2 {
   List<String> findNames(String text);
}
