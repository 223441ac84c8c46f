/*
 * Carries the inputs a viewer needs when it is created: the debug context, the value, and flags
 * for sub-viewer mode, sub-viewer support and animation support. The three flags are fixed at
 * construction. clearState drops the value and context references, after which getValue and
 * getDebugContext return null. The native value type name is one constant shared by all instances.
 */
package unnamed;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

class ViewerCreateState implements ViewerCreateData {

    private boolean subViewer;
    private boolean supportsSubViewers;
    private boolean supportsAnimation;

    private Value value;
    private DebugContext debugContext;

    /**
     * Computed once at class load and returned by getNativeValueTypeName for every instance.
     */
    private static final String nativeValueTypeName = decodeString(111, decodeChars(""));

    ViewerCreateState(boolean subViewer, boolean supportsSubViewers, boolean supportsAnimation, Value value, DebugContext debugContext) {
        this.subViewer = subViewer;
        this.supportsSubViewers = supportsSubViewers;
        this.supportsAnimation = supportsAnimation;
        this.value = value;
        this.debugContext = debugContext;
    }

    @Override
    public DebugContext getDebugContext() {
        return this.debugContext;
    }

    @Override
    public String getNativeValueTypeName() {
        return nativeValueTypeName;
    }

    @Override
    public Value getValue() {
        return this.value;
    }

    @Override
    public boolean isSubViewer() {
        return this.subViewer;
    }

    @Override
    public boolean supportsAnimation() {
        return this.supportsAnimation;
    }

    @Override
    public boolean supportsSubViewers() {
        return this.supportsSubViewers;
    }

    private void clear() {
        this.value = null;
        this.debugContext = null;
    }

    /**
     * Static entry to the private clear, which releases the held value and context while leaving
     * the flags intact.
     */
    static void clearState(ViewerCreateState viewerCreateState) {
        viewerCreateState.clear();
    }

    /**
     * A single character is XORed with a fixed mask; input of any other length comes back
     * unchanged as its char array.
     */
    private static char[] decodeChars(String input) {
        char[] inputChars = input.toCharArray();
        return inputChars.length == 1 ? new char[]{(char) ((int) inputChars[0] ^ 101)} : inputChars;
    }

    /**
     * Masks each character in place with i and a constant chosen by its index modulo 7, then
     * interns the result.
     */
    private static String decodeString(int i, char[] inputChars) {
        int charsLength = inputChars.length;
        for (int j = 0; j < charsLength; j++) {
            inputChars[j] = (char) ((int) inputChars[j] ^ switch (j % 7) {
                case 0 -> 44 ^ i;
                case 1 -> 44 ^ i;
                case 2 -> 40 ^ i;
                case 3 -> 34 ^ i;
                case 4 -> 74 ^ i;
                case 5 -> 94 ^ i;
                default -> 101 ^ i;
            });
        }
        return new String(inputChars).intern();
    }

}
