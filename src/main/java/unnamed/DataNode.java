package unnamed;

import java.util.Set;

/**
 * One row of the variables tree as the tree, its renderer and its context menu see it.
 */
public interface DataNode {

    Set<ValueCapability> getCapabilities();

    Set<VariableFlag> getFlags();

    /**
     * The expression the row stands for (a variable or field name, an array index, a watch).
     */
    String getComment();

    ThemeColor getMarker();

    /**
     * The expression of child below this row, given the expression of the rows above (null at
     * the top).
     */
    String formatName(String parentName, DataNode child);
}
