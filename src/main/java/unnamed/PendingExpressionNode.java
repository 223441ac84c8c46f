/*
 * Holds a source expression that is evaluated in the controller's current frame each time refresh
 * runs, storing the resulting value and type. Before the first refresh that finds a frame, the
 * node is unresolved and its descriptor carries the error flag. Each refresh compares the new
 * value with the previous one to report a change, then rebuilds the node. Two strings prepared at
 * class load are passed to the evaluator as the display name and the name.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VirtualMachine;

import java.util.EnumSet;
import java.util.List;

class PendingExpressionNode extends VariableView {

    /**
     * Source text of the expression; it is both evaluated and used as the descriptor expression.
     */
    private String expression;

    /**
     * Becomes true once refresh has evaluated with a frame, and stays true afterwards.
     */
    private boolean resolved;
    /**
     * Starts true and is recomputed from the evaluator's DONT_NEED_PAREN flag on every refresh.
     */
    private boolean needsParentheses;
    /**
     * Type reported by the last evaluation. When it is null, getType falls back to the value's
     * runtime type.
     */
    private Type type;
    final DebugController controller;
    private static final String[] decodedNames;

    static {

        String input = "";
        String[] newStrings = new String[2];
        java.util.Arrays.fill(newStrings, "");
        int inputLength = input.length();
        // Length of the first entry; each later length is read from the input itself.
        int charsPerArraySlot = 4;
        int i = -1;
        int arrayIndex = 0;

        // every entry after the first is preceded by a character holding its length
        while (inputLength > 0) {
            // Steps past the length character; on the first pass this moves i from -1 to 0.
            // Example: after a first entry in characters 0 to 3, i is 4 and charAt(4) gives the
            // next length n, so the next pass reads characters 5 to 4+n.
            i++;
            char[] chars = decodeChars(input.substring(i, i + charsPerArraySlot));
            newStrings[arrayIndex++] = decodeString(48, chars);
            i += charsPerArraySlot;
            // Stops when no length character follows the entry just read. Slots not reached keep
            // their filled default.
            if (i >= inputLength) {
                break;
            }
            charsPerArraySlot = input.charAt(i);
        }

        decodedNames = newStrings;
    }

    PendingExpressionNode(DebugController controller, String expression) {
        super(controller);
        this.needsParentheses = true;
        this.controller = controller;
        this.expression = expression;
    }

    @Override
    public void applyContext(List<TypeVariable> contextVariables, List<String> contextVariableNames, String errors) {
    }

    @Override
    public DataNodeImpl createDescriptor(boolean flag1, boolean flag2, boolean flag3, ThemeColor color) {
        DataNodeImpl dataNode = super.createDescriptor(flag1, flag2, flag3, color);
        if (this.needsParentheses) {
            dataNode.setExpression("" + this.expression + "");
        } else {
            dataNode.setExpression(this.expression);
        }

        if (!this.resolved) {
            dataNode.addFlag(VariableFlag.IS_ERROR);
        }

        return dataNode;
    }

    @Override
    public void refresh() {
        FrameContext frame = this.controller.getCurrentFrame();
        // Without a current frame nothing is evaluated, and the previous value, type and flags
        // stay as they were.
        if (frame != null) {
            String expr = this.expression;
            VirtualMachine vm = this.controller.getVirtualMachine();
            DebugController debugController = this.controller;
            EnumSet<EvalOption> options = EnumSet.of(EvalOption.FORCE_CLASS_LOADING);
            String sourcePath = this.controller.getSourcePath(frame.getLocation());
            Readiness readiness = this.controller.getReadiness();
            String displayName = decodedNames[1];
            String name = decodedNames[0];
            EvalResult3 result = ExpressionEvaluator.evaluate(null, expr, frame, vm, debugController, null, null, null, false, false, options, sourcePath, null, readiness, displayName, name, null);
                this.needsParentheses = !result.hasFlag(EvalFlag.DONT_NEED_PAREN);
            // No change is reported on the first evaluation, because resolved is still false.
            // After that, a change means null became non-null, or a non-null old value differs
            // from the new one by valuesEqual.
            boolean changed = this.resolved && (this.value == null && result.getValue() != null || this.value != null && !ArrayUtil.valuesEqual(this.value, result.getValue()));
            this.value = result.getValue();
            this.type = result.getType();
            // Set even when the evaluation produced no value, so the error flag is gone after the
            // first refresh that has a frame.
            this.resolved = true;
            this.buildNode(ThemeColor.NOT_APPLICABLE, false, false, changed, null, null, null, null, null, false, null, null, ReferenceOwner.CLASS);
        }
    }

    @Override
    public Type getType() {
        return this.type != null ? this.type : (this.value == null ? null : ArrayUtil.typeOf(this.value));
    }

    @Override
    public String getLabel() {
        // There is no separate label; the descriptor expression identifies the node.
        return null;
    }

    @Override
    public String toDisplayString(List<TypeVariable> contextVariables, List<TypeVariable> contextVariableNames, ReferenceType errors) {
        StringBuilder disbuilder = new StringBuilder();
        Type type = this.getValueType();
        String name = null;
        if (type != null) {
            name = ArrayUtil.typeName(type);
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

    /**
     * A single character is XORed with a fixed mask; input of any other length comes back
     * unchanged as its char array.
     */
    private static char[] decodeChars(String input) {
        char[] inputChars = input.toCharArray();
        return inputChars.length == 1 ? new char[]{(char) ((int) inputChars[0] ^ 107)} : inputChars;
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
                    inputChars[i] = (char) (tempChar ^ key ^ 61);
                    break;
                case 1:
                    inputChars[i] = (char) (tempChar ^ key ^ 55);
                    break;
                case 2:
                    inputChars[i] = (char) (tempChar ^ key ^ 90);
                    break;
                case 3:
                    inputChars[i] = (char) (tempChar ^ key ^ 102);
                    break;
                case 4:
                    inputChars[i] = (char) (tempChar ^ key ^ 112);
                    break;
                case 5:
                    inputChars[i] = (char) (tempChar ^ key ^ 81);
                    break;
                default:
                    inputChars[i] = (char) (tempChar ^ key ^ 107);
            }
        }
        return new String(inputChars).intern();
    }
}
