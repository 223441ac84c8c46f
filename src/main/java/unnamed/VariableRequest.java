/*
 * Wraps a fixed JDI value, with an optional type, label and source text, as a workbench node that
 * is never re-evaluated. Refresh rebuilds the node from stored state and reports the change flag
 * that markChanged sets and clearChanged resets. A second constructor copies the value, type,
 * context names and source text from another view under a new label. Equality and hashing follow
 * the wrapped value, so two requests holding the same value reference count as one.
 */
package unnamed;

import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.List;

class VariableRequest extends VariableView {

    private String label;
    private Type type;
    private String sourceText;
    /**
     * Set by markChanged, reset by clearChanged, and passed to buildNode on every refresh.
     */
    private boolean changed;
    /**
     * When true, toDisplayString starts with the fixed prefix. The copying constructor always sets
     * it false.
     */
    private boolean showPrefix;
    final DebugController controller;

    private static final String prefix = decodeString(2, decodeChars(""));

    VariableRequest(DebugController controller, Value value, Type type, String label, boolean watchLabel) {
        super(controller);
        this.controller = controller;
        this.value = value;
        this.type = type;
        this.label = label;
        this.showPrefix = watchLabel;
    }

    VariableRequest(DebugController controller, VariableView other, String label) {
        // The type is captured once through other.getType() and does not follow later changes to
        // the other view.
        this(controller, other.value, other.getType(), label, false);
        this.contextVariableNames = other.contextVariableNames;
        this.sourceText = other.getSourceText();
    }

    @Override
    public void applyContext(List<TypeVariable> contextVariables, List<String> contextVariableNames, String moreDeclTypesError) {
    }

    @Override
    public DataNodeImpl createDescriptor(boolean flag1, boolean flag2, boolean flag3, ThemeColor themeColor) {
        DataNodeImpl dataNode = super.createDescriptor(flag1, flag2, flag3, themeColor);
        dataNode.setExpression(this.label);
        // Every request node is marked as a workbench entry.
        dataNode.addFlag(VariableFlag.IS_WORKBENCH);
        return dataNode;
    }

    @Override
    public void refresh() {
        this.buildNode(ThemeColor.NOT_APPLICABLE, false, false, this.changed, null, null, null, null, null, false, null, null, ReferenceOwner.CLASS);
    }

    @Override
    public boolean equals(Object object) {
            if (!(object instanceof VariableRequest)) {
                return false;
            } else {
                VariableRequest vr = (VariableRequest) object;
                // Values are compared by reference, not by content, so two requests with null
                // values are equal.
                return vr.value == this.value;
            }
    }

    @Override
    public void clearChanged() {
        this.changed = false;
    }

    @Override
    public Type getType() {
            // An explicit type wins; otherwise the value's runtime type is used, or null when
            // there is no value.
            if (this.type != null) {
                return this.type;
            } else {
                return this.value == null ? null : ArrayUtil.typeOf(this.value);
            }
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public String getSourceText() {
        return this.sourceText;
    }

    @Override
    public String toDisplayString(List<TypeVariable> contextVariables, List<TypeVariable> contextVariableNames, ReferenceType moreDeclTypes) {
        StringBuilder disbuilder = new StringBuilder();
        if (this.showPrefix) {
            disbuilder.append(prefix);
        }

        Type viewerType = this.getValueType();
        String name = null;
        if (viewerType != null) {
            name = ArrayUtil.typeName(viewerType);
        }

        // Falls back to the runtime value's type name when no type name could be derived.
        if (name == null && this.value != null) {
            name = ArrayUtil.valueTypeName(this.value);
        }

        String sourceText = this.getSourceText();
        if (sourceText != null) {
            StringBuilder sourcebuilder = new StringBuilder();
            SignatureParser.appendSignature(sourceText, 0, sourceText.length(), null, sourcebuilder, null, false, contextVariables, 1);
            disbuilder.append(sourcebuilder);
        } else if (name != null) {
            disbuilder.append(name);
        }

        return disbuilder.toString();
    }

    @Override
    public int hashCode() {
            // A null value hashes to one fixed constant, consistent with equals treating all
            // null-valued requests as equal.
            if (this.value == null) {
                return 1456730;
            } else {
                try {
                    return this.value.hashCode();
                } catch (VMOutOfMemoryException | VMDisconnectedException | ObjectCollectedException e) {
                    return 1456731;
                }
            }
    }

    public void markChanged() {
        this.changed = true;
    }

    /**
     * Static accessors for the private prefix flag and label.
     */
    static boolean isShowPrefix(VariableRequest request) {
        return request.showPrefix;
    }

    static String labelOf(VariableRequest request) {
        return request.label;
    }

    /**
     * A single character is XORed with a fixed mask; input of any other length comes back
     * unchanged as its char array.
     */
    private static char[] decodeChars(String input) {
        char[] inputChars = input.toCharArray();
        return inputChars.length == 1 ? new char[]{(char) ((int) inputChars[0] ^ 53)} : inputChars;
    }

    /**
     * XORs each character in place with key and a mask chosen by its index modulo 7, then interns
     * the result.
     */
    private static String decodeString(int key, char[] inputChars) {
        for (int i = 0, len = inputChars.length; i < len; i++) {
            char tempChar = inputChars[i];
            switch (i % 7) {
                case 0:
                    inputChars[i] = (char) (tempChar ^ key ^ 23);
                    break;
                case 1:
                    inputChars[i] = (char) (tempChar ^ key ^ 23);
                    break;
                case 2:
                    inputChars[i] = (char) (tempChar ^ key ^ 69);
                    break;
                case 3:
                    inputChars[i] = (char) (tempChar ^ key ^ 113);
                    break;
                case 4:
                    inputChars[i] = (char) (tempChar ^ key ^ 65);
                    break;
                case 5:
                    inputChars[i] = (char) (tempChar ^ key ^ 27);
                    break;
                default:
                    inputChars[i] = (char) (tempChar ^ key ^ 53);
            }
        }
        return new String(inputChars).intern();
    }
}
