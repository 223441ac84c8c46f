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

    /**
     * DataNodeImpl never returns null here. A null marker is stored as NOT_APPLICABLE.
     */
    ThemeColor getMarker();

    /**
     * The expression of child below this row, given the expression of the rows above (null at
     * the top).
     */
    String formatName(String parentName, DataNode child);

    /**
     * Whether the row's value is primitive or an object.
     */
    ValueKind getValueKind();

    /**
     * What the array window of the row is changed under (its position is read and set under it).
     */
    Object getSelf();

    /**
     * The index of the first array element the row shows.
     */
    int getPosition();

    /**
     * DataNodeImpl clamps the position to 0 through getIndentLevel().
     */
    void setPosition(int position);

    /**
     * The number of elements of the row's array (0 for other values).
     */
    int getIndentLevel();

    /**
     * The number of array elements the row shows at once.
     */
    int getMaxDepth();
}
