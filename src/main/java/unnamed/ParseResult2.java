/*
 * A mutable holder of a name, a set of indices and a list of indices.
 */
package unnamed;

import java.util.List;
import java.util.Set;

class ParseResult2 {
    String name;
    Set<Integer> uniqueIndices;
    List<Integer> indices;
}
