/*
 * A context filter that, for any debug context, asks the controller to refresh all views and
 * always returns true. Its toString yields a fixed label prepared when the class loads.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class RefreshAction implements ContextFilter {
    final DebugController controller;
    /**
     * Built once at class load and returned by toString.
     */
    private static final String label = decodeString(12, decodeChars(""));

    RefreshAction(DebugController controller) {
        this.controller = controller;
    }

    @Override
    public boolean accept(DebugContext debugContext) {
        this.controller.refreshAll();
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * A single character is XORed with a fixed mask; input of any other length comes back
     * unchanged as its char array.
     */
    private static char[] decodeChars(String input) {
        char[] inputChars = input.toCharArray();
        return inputChars.length == 1 ? new char[]{(char) ((int) inputChars[0] ^ 76)} : inputChars;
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
                    inputChars[i] = (char) (tempChar ^ key ^ 20);
                    break;
                case 1:
                    inputChars[i] = (char) (tempChar ^ key ^ 41);
                    break;
                case 2:
                    inputChars[i] = (char) (tempChar ^ key ^ 27);
                    break;
                case 3:
                    inputChars[i] = (char) (tempChar ^ key ^ 42);
                    break;
                case 4:
                    inputChars[i] = (char) (tempChar ^ key ^ 100);
                    break;
                case 5:
                    inputChars[i] = (char) (tempChar ^ key ^ 106);
                    break;
                default:
                    inputChars[i] = (char) (tempChar ^ key ^ 76);
            }
        }
        return new String(inputChars).intern();
    }
}
