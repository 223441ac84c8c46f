/*
 * A mutable DataNode that a VariableView fills in: capability and flag sets, a marker, an
 * expression, type and value texts, and a list of child rows. The array-window queries (position,
 * length, shown count) read the view's value, startIndex and limit. Without a view they fall back
 * to 0, OBJECT and the row itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The row of the variables tree that a VariableView fills in when it is built.
 */
public class DataNodeImpl implements DataNode {

    private final VariableView node;
    /**
     * getCapabilities and getFlags return these sets themselves, not copies, so changes callers
     * make show in the row.
     */
    private final Set<ValueCapability> capabilities = EnumSet.noneOf(ValueCapability.class);
    private final Set<VariableFlag> flags = EnumSet.noneOf(VariableFlag.class);
    private final List<DataNode> children = new ArrayList<DataNode>();
    /**
     * The marker is never null, because setMarker maps null to NOT_APPLICABLE.
     */
    private ThemeColor marker = ThemeColor.NOT_APPLICABLE;
    private String expression;
    private String parentName;
    private String typeText;
    private String valueText;
    private boolean requiresContext;
    private boolean useCustomPrefix;

    public DataNodeImpl(VariableView node) {
        this.node = node;
    }

    public VariableView getNode() {
        return node;
    }

    public void addCapability(ValueCapability capability) {
        capabilities.add(capability);
    }

    public void addFlag(VariableFlag flag) {
        flags.add(flag);
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setRequiresContext(boolean requiresContext) {
        this.requiresContext = requiresContext;
    }

    public void setUseCustomPrefix(boolean useCustomPrefix) {
        this.useCustomPrefix = useCustomPrefix;
    }

    void setMarker(ThemeColor marker) {
        this.marker = marker == null ? ThemeColor.NOT_APPLICABLE : marker;
    }

    void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public String getTypeText() {
        return typeText;
    }

    public String getValueText() {
        return valueText;
    }

    public void addChild(DataNode child) {
        children.add(child);
    }

    public void removeAllChildren() {
        children.clear();
    }

    public List<DataNode> getChildren() {
        // Returns a copy, so callers cannot change the row's own child list.
        return new ArrayList<DataNode>(children);
    }

    void takeChildren(DataNodeImpl other) {
        // Taking from itself is skipped, since clearing first would leave the list empty.
        if (other != null && other != this) {
            children.clear();
            children.addAll(other.children);
        }
    }

    @Override
    public Set<ValueCapability> getCapabilities() {
        return capabilities;
    }

    @Override
    public Set<VariableFlag> getFlags() {
        return flags;
    }

    @Override
    public String getComment() {
        return expression;
    }

    @Override
    public ThemeColor getMarker() {
        return marker;
    }

    /**
     * Rows without an expression (groups) leave the name as it is; a static member or a type row
     * starts the name afresh; array elements are appended without a dot.
     */
    @Override
    public String formatName(String parentName, DataNode child) {
        if (expression == null || expression.isEmpty()) {
            return parentName;
        }
        if (parentName == null || parentName.isEmpty() || useCustomPrefix || requiresContext) {
            return expression;
        }
        // For example, parent "arr" and "[3]" give "arr[3]", while parent "a.b" and "count" give
        // "a.b.count".
        if (expression.startsWith("[")) {
            return parentName + expression;
        }
        return parentName + "." + expression;
    }

    @Override
    public ValueKind getValueKind() {
        // Only a JDI PrimitiveValue counts as PRIMITIVE, so a null value or a missing view gives
        // OBJECT.
        return node != null && node.value instanceof com.sun.jdi.PrimitiveValue ? ValueKind.PRIMITIVE : ValueKind.OBJECT;
    }

    @Override
    public Object getSelf() {
        return node != null ? node : this;
    }

    @Override
    public int getPosition() {
        return node == null ? 0 : node.startIndex;
    }

    @Override
    public void setPosition(int position) {
        if (node != null) {
            // The position is clamped to 0 through the array length, not length minus one. On 10
            // elements, 12 becomes 10 and -3 becomes 0.
            node.startIndex = Math.max(0, Math.min(position, getIndentLevel()));
        }
    }

    @Override
    public int getIndentLevel() {
        // Non-array values, null values and rows without a view give 0.
        return node != null && node.value instanceof com.sun.jdi.ArrayReference
            ? ArrayUtil.length((com.sun.jdi.ArrayReference)node.value) : 0;
    }

    @Override
    public int getMaxDepth() {
        // A limit of 0 or less means no limit. A limit of 20 gives 20 on 100 elements but 5 on 5.
        return node != null && node.limit > 0 ? Math.min(node.limit, getIndentLevel()) : getIndentLevel();
    }

    @Override
    public String toString() {
        // This builds, for example, "x = 5", or just "x", or just "5", or "" when both are null.
        StringBuilder text = new StringBuilder();
        if (expression != null) {
            text.append(expression);
        }
        if (valueText != null) {
            if (text.length() > 0) {
                text.append(" = ");
            }
            text.append(valueText);
        }
        return text.toString();
    }
}
