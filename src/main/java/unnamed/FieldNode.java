/*
 * Presents a JDI field as a variable node: an instance field bound to an object reference, or a
 * static field bound to its declaring class. The descriptor combines watchpoint state queried from
 * the owning controller with capabilities that depend on what the virtual machine supports and on
 * whether the field is static or final. Type information comes from the field itself, with a name
 * lookup through the controller when the field's type class is not loaded. The display string
 * joins the modifiers, the rendered generic or plain type, and the declaring type name.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.Mirror;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

public class FieldNode extends MirrorNode {
    protected Field field;
    protected String genericSignature;
    protected ObjectReference objectRef;
    protected ClassType classType;
    private boolean isStatic;
    final DebugController owner;
    /**
     * Separator placed before the declaring type name in toDisplayString.
     */
    private static final String typePrefix = decodeString(63, decodeChars(""));


    FieldNode(DebugController owner, Field field, Value value, ObjectReference objectRef, ReferenceType declaringClass) {
        super(owner);
        this.owner = owner;
        this.field = field;
        this.value = value;
        // Cached once; whether the field is static decides which of objectRef and classType is
        // kept.
        this.isStatic = this.field.isStatic();
        if (!this.isStatic) {
            this.objectRef = objectRef;
        } else if (declaringClass instanceof ClassType) {
            this.classType = (ClassType)declaringClass;
        }

        this.genericSignature = ArrayUtil.signatureOf(this.field);
    }

    @Override
    public void applyContext(List<TypeVariable> children, List<String> contextVariableNames, String tooltip) {
        // Type variable names come from the field's generic signature matched against the supplied
        // list; the names and tooltip arguments are not used.
        this.contextVariableNames = DebugController.typeVariableNames(ArrayUtil.genericSignatureOf(this.field), children);
    }

    @Override
    public DataNodeImpl createDescriptor(boolean flag1, boolean flag2, boolean flag3, ThemeColor themeColor) {
        DataNodeImpl dataNode = super.createDescriptor(flag1, flag2, flag3, themeColor);
        // Each watch kind is queried twice: false for this instance only, true for all instances.
        if (this.owner.isModificationWatched(this, false)) {
            dataNode.addFlag(VariableFlag.MODIFICATION_WATCHED);
        }

        if (this.owner.isModificationWatched(this, true)) {
            dataNode.addFlag(VariableFlag.MODIFICATION_WATCHED_ALL);
        }

        if (this.owner.isAccessWatched(this, false)) {
            dataNode.addFlag(VariableFlag.ACCESS_WATCHED);
        }

        if (this.owner.isAccessWatched(this, true)) {
            dataNode.addFlag(VariableFlag.ACCESS_WATCHED_ALL);
        }

        if (this.isStatic) {
            dataNode.addFlag(VariableFlag.STATIC);
        }

        dataNode.addCapability(ValueCapability.CATEGORY_WATCHABLE);
        if (this.owner.getVirtualMachine() != null && this.owner.getVirtualMachine().canWatchFieldModification()) {
            dataNode.addCapability(ValueCapability.WATCH_ALL_MODIFICATION);
            // Per-instance watching needs an object, so static fields get only the all-instances
            // capability.
            if (!this.isStatic) {
                dataNode.addCapability(ValueCapability.WATCH_MODIFICATION);
            }
        }

        if (this.owner.getVirtualMachine() != null && this.owner.getVirtualMachine().canWatchFieldAccess()) {
            dataNode.addCapability(ValueCapability.WATCH_ALL_ACCESS);
            if (!this.isStatic) {
                dataNode.addCapability(ValueCapability.WATCH_ACCESS);
            }
        }

        dataNode.addCapability(ValueCapability.CATEGORY_CHANGEABLE);
        // Final fields stay in the changeable category but are not offered a value change.
        if (!this.field.isFinal()) {
            dataNode.addCapability(ValueCapability.CHANGE_VALUE);
        }

        dataNode.setExpression(this.field.name());
        dataNode.setParentName(ArrayUtil.signatureOf(this.field));
        // Only static fields are flagged to use the custom prefix.
        dataNode.setUseCustomPrefix(this.isStatic);
        return dataNode;
    }

    @Override
    public Type getType() {
            try {
                // The owner's Dalvik flag is passed to the type lookup.
                Type fieldType = ArrayUtil.fieldType(this.field, this.owner.isDalvikVm());
                return fieldType == null ? null : fieldType;
            } catch (ClassNotLoadedException e) {
                // The field's type class is not loaded yet, so types with the declared name are
                // looked up. The first match is used even when several exist, unlike
                // ArrayElementNode, which requires exactly one.
                List<Type> types = this.owner.findTypesByName(ArrayUtil.typeNameOf(this.field));

                return types.size() > 0 ? types.get(0) : null;
            }
    }

    @Override
    public String getDeclaredTypeName() {
        return ArrayUtil.typeNameOf(this.field);
    }

    @Override
    public String getLabel() {
        return this.field.name();
    }

    @Override
    public String toDisplayString(List<TypeVariable> contextVariables, List<TypeVariable> contextVariableNames, ReferenceType moreDeclTypes) {
        StringBuilder disbuilder = new StringBuilder();
        String modifiers = ArrayUtil.modifiers(this.field);
        // For a field with modifiers "private static", the text starts "private static " before
        // the type.
        if (modifiers.length() > 0) {
            disbuilder.append(modifiers);
            disbuilder.append(" ");
        }

        String typeName = this.field.typeName();
        String sourceText = ArrayUtil.genericSignatureOf(this.field);
        // With a generic signature the rendered form is printed and the plain type name feeds the
        // suffix; without one, the plain type name alone is printed.
        if (sourceText != null) {
            StringBuilder sourcebuilder = new StringBuilder();
            SignatureParser.appendSignature(sourceText, 0, sourceText.length(), null, sourcebuilder, null, false, contextVariables, 1);
            String string = sourcebuilder.toString();
            disbuilder.append(string);
            disbuilder.append(JdiAccessUtil.suffix(string, typeName, false));
        } else {
            disbuilder.append(typeName);
        }

        ReferenceType declaringType = this.getDeclaringType();
        // The separator and declaring type name are appended only when the declaring type is
        // known.
        if (declaringType != null) {
            disbuilder.append(typePrefix);
            disbuilder.append(ArrayUtil.typeName(declaringType));
        }

        return disbuilder.toString();
    }

    @Override
    public Mirror getMirror() {
        return this.field;
    }

    @Override
    protected ReferenceType getDeclaringType() {
        return ArrayUtil.declaringType(this.field);
    }

    @Override
    protected String getSourceText() {
        return ArrayUtil.genericSignatureOf(this.field);
    }

    /**
     * A single character is XORed with a fixed mask; input of any other length comes back
     * unchanged as its char array.
     */
    private static char[] decodeChars(String input) {
        char[] inputChars = input.toCharArray();
        return inputChars.length == 1 ? new char[]{(char) ((int) inputChars[0] ^ 32)} : inputChars;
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
                    inputChars[i] = (char) (tempChar ^ key ^ 44);
                    break;
                case 1:
                    inputChars[i] = (char) (tempChar ^ key ^ 105);
                    break;
                case 2:
                    inputChars[i] = (char) (tempChar ^ key ^ 38);
                    break;
                case 3:
                    inputChars[i] = (char) (tempChar ^ key ^ 35);
                    break;
                case 4:
                    inputChars[i] = (char) (tempChar ^ key ^ 73);
                    break;
                case 5:
                    inputChars[i] = (char) (tempChar ^ key ^ 36);
                    break;
                default:
                    inputChars[i] = (char) (tempChar ^ key ^ 32);
            }
        }
        return new String(inputChars).intern();
    }
}
