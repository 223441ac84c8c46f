/*
 * Requests a line breakpoint change through the debug controller. The constructor fixes a file
 * name, a line number and a target state. accept forwards them unchanged to
 * controller.setLineBreakpoint. The DebugContext argument is never read, and accept returns true
 * whatever the controller does with the request.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class FileBreakpointAction implements ContextFilter {

    final DebugController controller;

    final String filename;
    /**
     * Passed on as given. There is no range check on the line number here.
     */
    final int line;
    /**
     * The explicit state sent on every accept. Applying the same action twice sends the same value
     * twice rather than flipping it.
     */
    final boolean newState;

    /*******************************************************************************************************************
     * Constructs a new file breakpoint action.
     */
    FileBreakpointAction(DebugController controller, String filename, int line, boolean state) {
        this.controller = controller;
        this.filename = filename;
        this.line = line;
        this.newState = state;
    }

    /*******************************************************************************************************************
     * {@inheritDoc}
     */
    @Override
    public boolean accept(DebugContext context) {
        controller.setLineBreakpoint(filename, line, newState);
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
     * Built once during class initialization and shared by every instance through toString.
     */
    private static final String description = decodeString(21, toCharBuffer(""));
    private static char[] toCharBuffer(String str) {
        char[] buf = str.toCharArray();
        // The extra XOR with 60 applies only when the buffer holds exactly one character.
        if (buf.length == 1) {
            buf[0] ^= 60;
        }
        return buf;
    }

    /**
     * Each character's mask is key XORed with one of seven constants chosen by index % 7. The mask
     * is applied in place, and the result is interned.
     */
    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int k = key;
            switch (i % 7) {
                case 0: {
                    k ^= 46;
                    break;
                }
                case 1: {
                    k ^= 83;
                    break;
                }
                case 2: {
                    k ^= 12;
                    break;
                }
                case 3: {
                    k ^= 87;
                    break;
                }
                case 4: {
                    k ^= 51;
                    break;
                }
                case 5: {
                    k ^= 67;
                    break;
                }
                default: {
                    k ^= 60;
                    break;
                }
            }
            buf[i] = (char) (buf[i] ^ k);
        }

        return new String(buf).intern();
    }
}
