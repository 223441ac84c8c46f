package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A variable of the debugger's variables tree (a local, field, array element, watch or group):
 * the value it holds and how it is shown. buildNode makes its row (dataNode); populateChildren
 * fills in the rows below it.
 */
public abstract class VariableView {

    final DebugController controller;

    public Value value;
    public DataNodeImpl dataNode;
    protected boolean hasExpression;
    protected boolean compact;
    /**
     * startIndex and limit page array elements. A limit of 0 or less shows all of them.
     */
    protected int startIndex;
    protected int limit;
    protected Comparator<Field> comparator;
    protected Predicate<Field> filter;
    protected ReferenceOwner listener;
    protected List<String> contextVariableNames;

    protected VariableView(DebugController controller) {
        this.controller = controller;
    }

    /**
     * The type the variable is declared with; here the type of its value.
     */
    public Type getType() {
        // Can throw JDI failures for a collected value or a lost VM. getValueType returns null
        // instead.
        return ArrayUtil.typeOf(value);
    }

    /**
     * The name the row shows, or null for a row without one.
     */
    public String getLabel() {
        // A null label leaves the row without NAMED and with a null expression.
        return null;
    }

    public abstract String toDisplayString(List<TypeVariable> contextVariables, List<TypeVariable> otherVariables,
            ReferenceType exclude);

    /**
     * Takes the generic context of the variable (type variables in scope, their names and the
     * generic signature text).
     */
    public void applyContext(List<TypeVariable> contextVariables, List<String> contextVariableNames, String sourceText) {
        // Only the names are kept here; the type variables and source text are ignored.
        this.contextVariableNames = contextVariableNames;
    }

    /**
     * Capabilities follow the value. Every value gets VALUE_VIEW, objects also get VALUE_STRING,
     * and arrays, being objects, get VALUE_STRING as well as the array entries.
     */
    public DataNodeImpl createDescriptor(boolean filterable, boolean leaf, boolean selectable, ThemeColor themeColor) {
        DataNodeImpl node = new DataNodeImpl(this);
        node.setMarker(themeColor);
        node.setExpression(getLabel());
        if (getLabel() != null) {
            node.addCapability(ValueCapability.NAMED);
        }
        if (hasValue()) {
            node.setValueText(getValueText());
            node.addCapability(ValueCapability.VALUE_VIEW);
            if (value instanceof ObjectReference) {
                node.addCapability(ValueCapability.VALUE_STRING);
            }
            if (value instanceof ArrayReference) {
                node.addCapability(ValueCapability.CATEGORY_ARRAY);
                node.addCapability(ValueCapability.SCROLL_ARRAY);
            }
        }
        return node;
    }

    /**
     * Builds the row of this variable afresh, keeping the rows below the old one.
     */
    public void buildNode(ThemeColor themeColor, boolean filterable, boolean leaf, boolean changed,
            List<TypeVariable> contextVariables, List<String> variableNames, String sourceText,
            List<TypeVariable> otherVariables, ReferenceType exclude, boolean selectable,
            Comparator<Field> comparator, Predicate<Field> filter, ReferenceOwner owner) {
        this.comparator = comparator;
        this.filter = filter;
        this.listener = owner;
        applyContext(contextVariables, variableNames, sourceText);
        // The old row's children move to the new row, so rows already built below survive the
        // rebuild.
        DataNodeImpl old = dataNode;
        DataNodeImpl node = createDescriptor(filterable, leaf, selectable, themeColor);
        node.takeChildren(old);
        if (changed) {
            node.addFlag(VariableFlag.CHANGED);
        }
        // A value lost mid-build leaves the row without type text instead of failing the build.
        try {
            node.setTypeText(toDisplayString(contextVariables, otherVariables, exclude));
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            node.setTypeText(null);
        }
        // dataNode is replaced last, so any exception thrown above leaves the previous row in
        // place.
        dataNode = node;
    }

    /**
     * Builds the row again with the settings it was last built with.
     */
    public void refresh() {
        // Context arguments are null and the flags false, so a refresh drops CHANGED and clears
        // the context names. Only the marker, comparator, filter and owner carry over.
        buildNode(dataNode == null ? ThemeColor.NOT_APPLICABLE : dataNode.getMarker(), false, false, false,
            null, null, null, null, null, false, comparator, filter, listener);
    }

    /**
     * Called when the current frame changes.
     */
    public void refreshFrame() {
        refresh();
    }

    public void clearChanged() {
        if (dataNode != null) {
            dataNode.getFlags().remove(VariableFlag.CHANGED);
        }
    }

    public boolean hasValue() {
        // Rows returning false get no value text and no value capabilities.
        return true;
    }

    public boolean isExpandable() {
        // True for arrays too, since they are ObjectReferences. False for null and primitives.
        return value instanceof ObjectReference;
    }

    public String getDeclaredTypeName() {
        Type type = getValueType();
        return type == null ? null : ArrayUtil.typeName(type);
    }

    /**
     * The declared type, or null where it can't be had.
     */
    public Type getValueType() {
        try {
            return getType();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    protected String getValueText() {
        try {
            return ArrayUtil.describe(value);
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    protected String getSourceText() {
        return null;
    }

    protected ReferenceType getDeclaringType() {
        return null;
    }

    /**
     * The fields shown below an object value: those of its runtime type, else of its declared type.
     */
    protected List<Field> getChildFields() {
        // Arrays show elements, not fields. A null or primitive value falls back to the declared
        // type. Array and primitive types give null.
        if (value instanceof ObjectReference && !(value instanceof ArrayReference)) {
            return ArrayUtil.allFields(((ObjectReference)value).referenceType());
        }
        Type type = getValueType();
        if (type instanceof ReferenceType && !(type instanceof ArrayType)) {
            return ArrayUtil.allFields((ReferenceType)type);
        }
        return null;
    }

    /**
     * The rows below this one as last built.
     */
    protected List<DataNode> dataNode_list() {
        // Gives a fresh empty list when no row has been built.
        return dataNode == null ? new ArrayList<DataNode>() : dataNode.getChildren();
    }

    /**
     * Fills node with the rows below this variable: array elements or fields. With a null node
     * only tells whether there are any.
     */
    public boolean populateChildren(GenericTreeNode<DataNode> node, boolean filterable, boolean leaf) {
        // Null, primitive and lost values all end the same way: the node is emptied and false is
        // returned.
        try {
            if (value instanceof ArrayReference) {
                return populateElements((ArrayReference)value, node, filterable, leaf);
            }
            if (value instanceof ObjectReference) {
                return populateFields((ObjectReference)value, node, filterable, leaf);
            }
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            // The value is gone: no rows below it.
        }
        if (node != null) {
            node.removeAllChildren();
        }
        return false;
    }

    private boolean populateElements(ArrayReference array, GenericTreeNode<DataNode> node, boolean filterable,
            boolean leaf) {
        int length = ArrayUtil.length(array);
        // A null node only asks whether any rows exist, so nothing is fetched.
        if (node == null) {
            return length > 0;
        }
        // from is clamped to 0..length. For example, length 10, startIndex 8 and limit 5 give from
        // 8, to 10 and two elements.
        int from = Math.min(Math.max(startIndex, 0), length);
        int to = limit > 0 ? Math.min(length, from + limit) : length;
        // Skips getValues for an empty range.
        List<Value> values = to > from ? array.getValues(from, to - from) : Collections.<Value>emptyList();
        Type declared = getValueType();
        // Prefers the declared array type and falls back to the array's runtime type.
        ReferenceType arrayType = declared instanceof ArrayType ? (ReferenceType)declared : array.referenceType();
        List<VariableView> elements = new ArrayList<VariableView>();
        for (int i = 0; i < values.size(); i++) {
            // Elements carry their index in the array, not their position on the page.
            elements.add(new ArrayElementNode(controller, from + i, arrayType, values.get(i), array));
        }
        return controller.buildChildNodes(node, elements, dataNode_list(), filterable, leaf, comparator, filter,
            listener);
    }

    private boolean populateFields(ObjectReference object, GenericTreeNode<DataNode> node, boolean filterable,
            boolean leaf) {
        List<Field> fields = getChildFields();
        if (fields == null || fields.isEmpty()) {
            if (node != null) {
                node.removeAllChildren();
            }
            return false;
        }
        // Only probing whether fields exist, so no sorting or fetching happens.
        if (node == null) {
            return true;
        }
        // Sorts a copy, leaving the list from getChildFields as it was.
        fields = new ArrayList<Field>(fields);
        fields.sort(comparator != null ? comparator : DebugController.defaultOrder);
        List<Field> instanceFields = new ArrayList<Field>();
        List<Field> staticFields = new ArrayList<Field>();
        // ReferenceType.getValues accepts only static fields, so instance and static fields are
        // fetched separately.
        for (Field field : fields) {
            (field.isStatic() ? staticFields : instanceFields).add(field);
        }
        // The map is keyed by field. Display order follows the sorted fields list, not the map.
        Map<Field, Value> values = new HashMap<Field, Value>();
        values.putAll(object.getValues(instanceFields));
        values.putAll(object.referenceType().getValues(staticFields));
        return controller.buildFieldNodes(node, fields, dataNode_list(), object.referenceType(), values, filterable,
            object, leaf, startIndex, limit, hasExpression, compact, comparator, filter, listener);
    }
}
