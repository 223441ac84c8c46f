/*
 * Represents one slot of a JDI array as a variable node. It keeps the slot index, the array
 * reference, the declared array type and the runtime array type. The index drives both the label
 * and the descriptor expression, so both read "[3]" for index 3. The displayed type and the child
 * fields come from the declared type when it is an ArrayType. Otherwise it falls back to a name
 * lookup through the owning controller or to the runtime array type. applyContext supplies the
 * source text; until it runs that text is null and only the component type name is printed.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

public class ArrayElementNode extends VariableView {
    public int index;
    public ArrayReference array;
    /**
     * May be replaced later through setDeclaredType. Any ReferenceType is accepted, but only an
     * ArrayType yields a component type or name.
     */
    private ReferenceType declaredType;
    /**
     * Taken from the runtime array at construction and used only by getChildFields when the value
     * type is unknown.
     */
    private ArrayType arrayType;
    /**
     * Normalized tooltip stored by applyContext and returned as the source text.
     */
    private String text;
    final DebugController owner;

    /**
     * Printed by toDisplayString as the type name whenever the declared type is not an ArrayType.
     */
    private static final String placeholder = decodeString(97, decodeChars(""));


    ArrayElementNode(DebugController owner, int index, ReferenceType declaredType, Value value, ArrayReference array) {
        super(owner);
        this.owner = owner;
        this.index = index;
        this.declaredType = declaredType;
        this.value = value;
        this.array = array;
        this.arrayType = (ArrayType)ArrayUtil.arrayTypeOf(this.array);
    }

    @Override
    public void applyContext(List<TypeVariable> contextVariables, List<String> contextVariableNames, String tooltip) {
        // The contextVariables list is ignored here; only the names and the normalized tooltip are
        // kept.
        this.contextVariableNames = contextVariableNames;
        this.text = DebugController.normalizeSignature(tooltip);
    }


    @Override
    public DataNodeImpl createDescriptor(boolean flag1, boolean flag2, boolean flag3, ThemeColor themeColor) {
        DataNodeImpl dataNode = super.createDescriptor(flag1, flag2, flag3, themeColor);
        // Array slots are always offered as changeable; unlike FieldNode there is no final check.
        dataNode.addCapability(ValueCapability.CATEGORY_CHANGEABLE);
        dataNode.addCapability(ValueCapability.CHANGE_VALUE);
        dataNode.setExpression("[" + this.index + "]");
        return dataNode;
    }

    @Override
    public Type getType() {
            if (this.declaredType != null && this.declaredType instanceof ArrayType) {
                Type type = ArrayUtil.componentType((ArrayType)this.declaredType);
                if (type != null) {
                    return type;
                } else {
                    // The component type could not be resolved directly, so it is looked up by
                    // name. An empty or ambiguous result gives null rather than picking one.
                    List<Type> types = this.owner.findTypesByName(ArrayUtil.componentTypeName((ArrayType)this.declaredType));
                    return types.size() == 1 ? types.get(0) : null;
                }
            } else {
                return null;
            }
    }

    @Override
    public String getDeclaredTypeName() {
        return this.declaredType != null && this.declaredType instanceof ArrayType ? ArrayUtil.componentTypeName((ArrayType)this.declaredType) : null;
    }

    @Override
    public String getLabel() {
        return "[" + this.index + "]";
    }

    @Override
    public String toDisplayString(List<TypeVariable> contextVariables, List<TypeVariable> contextVariableNames, ReferenceType moreDeclTypes) {
        StringBuilder disbuilder = new StringBuilder();
        String arraytyname;
        if (this.declaredType instanceof ArrayType) {
            arraytyname = ArrayUtil.componentTypeName((ArrayType)this.declaredType);
        } else {
            arraytyname = placeholder;
        }
        List<TypeVariable> variables;
        // Prefer the contextVariables list and fall back to the second list only when the first is
        // null.
        if (contextVariables != null) {
            variables = contextVariables;
        } else {
            variables = contextVariableNames;
        }

        String sourceText = this.getSourceText();
        if (sourceText != null) {
            StringBuilder sourcebuilder = new StringBuilder();
            SignatureParser.appendSignature(sourceText, 0, sourceText.length(), null, sourcebuilder, null, false, variables, 1);
            String string = sourcebuilder.toString();
            disbuilder.append(string);
            disbuilder.append(JdiAccessUtil.suffix(string, arraytyname, false));
        } else {
            disbuilder.append(arraytyname);
        }

        return disbuilder.toString();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected String getSourceText() {
        return this.text;
    }

    @Override
    protected List<Field> getChildFields() {
        // When the element's value type is known, the inherited field listing is used. Otherwise
        // the fields of the runtime component type are listed, and a primitive component yields
        // null.
        if (this.getValueType() != null) {
            return super.getChildFields();
        } else {
            Type elementType = ArrayUtil.componentType(this.arrayType);
            if (elementType instanceof ReferenceType) {
                return ArrayUtil.allFields((ReferenceType)elementType);
            }
        }

        return null;
    }

    /**
     * Static setter for the private declared type that returns the value it stored.
     */
    static ReferenceType setDeclaredType(ArrayElementNode node, ReferenceType declaredType) {
        node.declaredType = declaredType;
        return declaredType;
    }
    /**
     * A single character is XORed with a fixed mask; input of any other length comes back
     * unchanged as its char array.
     */
    private static char[] decodeChars(String input) {
        char[] inputChars = input.toCharArray();
        return inputChars.length == 1 ? new char[]{(char) ((int) inputChars[0] ^ 127)} : inputChars;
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
                    inputChars[i] = (char) (tempChar ^ key ^ 114);
                    break;
                case 1:
                    inputChars[i] = (char) (tempChar ^ key ^ 91);
                    break;
                case 2:
                    inputChars[i] = (char) (tempChar ^ key ^ 61);
                    break;
                case 3:
                    inputChars[i] = (char) (tempChar ^ key ^ 85);
                    break;
                case 4:
                    inputChars[i] = (char) (tempChar ^ key ^ 79);
                    break;
                case 5:
                    inputChars[i] = (char) (tempChar ^ key ^ 111);
                    break;
                default:
                    inputChars[i] = (char) (tempChar ^ key ^ 127);
            }
        }
        return new String(inputChars).intern();
    }
}
