/*
 * Forwards a watchpoint request to the debug controller for one data node. The constructor records
 * the node and three booleans. accept passes them to controller.setWatchpoints in the order on,
 * all, modification. The DebugContext argument is not consulted, and accept returns true without
 * any precondition.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class ToggleBreakpointsAction implements ContextFilter {

    final DebugController controller;

    final DataNode value;
    /**
     * The three flags are positional in both the constructor and setWatchpoints. Swapping two
     * arguments at a call site silently changes the request without a compile error.
     */
    final boolean on;
    final boolean all;
    final boolean modification;

    /*******************************************************************************************************************
     * Constructs a new toggle breakpoints action.
     */
    ToggleBreakpointsAction(DebugController controller, DataNode value, boolean on, boolean all, boolean modification) {
        this.controller = controller;
        this.value = value;
        this.on = on;
        this.all = all;
        this.modification = modification;
    }

    /*******************************************************************************************************************
     * {@inheritDoc}
     */
    @Override
    public boolean accept(DebugContext context) {
        // The node is passed even when null, because this class performs no check before calling.
        controller.setWatchpoints(value, on, all, modification);
        return true;
    }

    /*******************************************************************************************************************
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * Created once when the class initializes, so every toString call returns the same interned
     * string.
     */
    private static final String description = decodeString(116, toCharBuffer(""));
    private static char[] toCharBuffer(String str) {
        char[] buf = str.toCharArray();
        // Only a single-character buffer is XORed with 96 before decodeString runs.
        if (buf.length == 1) {
            buf[0] ^= 96;
        }
        return buf;
    }

    /**
     * The mask for index i is key XORed with the constant for i % 7, repeating every seven
     * characters. Each character is changed in place, and the result is interned.
     */
    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int k = key;
            switch (i % 7) {
                case 0: {
                    k ^= 116;
                    break;
                }
                case 1: {
                    k ^= 123;
                    break;
                }
                case 2: {
                    k ^= 121;
                    break;
                }
                case 3: {
                    k ^= 58;
                    break;
                }
                case 4: {
                    k ^= 12;
                    break;
                }
                case 5: {
                    k ^= 78;
                    break;
                }
                default: {
                    k ^= 96;
                    break;
                }
            }
            buf[i] = (char) (buf[i] ^ k);
        }

        return new String(buf).intern();
    }
}
